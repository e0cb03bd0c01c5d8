/*
 * Provides shared thread pools that are created on first use, and writes a news list to a local
 * file as JSON text. Both pools live in static fields, so every caller shares the same instances
 * once they exist. localSave checks the storage path, creates the folder if needed, then writes
 * the serialized list, turning any IOException into a plain Exception.
 */
package com.lt.zaobao.service;

import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.util.download.Downloader;
import com.lt.zaobao.util.json.NewsList2String;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsService {

	private static final int THREAD_COUNT = 5;

	private static ExecutorService mFixed;
	private static ExecutorService mCached;
	
	/**
	 * Passing true returns the cached pool and false returns the fixed pool of THREAD_COUNT
	 * threads; each pool is created on the first request and reused after that.
	 */
	public static ExecutorService getTheadPool(boolean cached) {
		ExecutorService executorService = null;
		if (cached) {
			if (null == mCached) {
				mCached = Executors.newCachedThreadPool();
			}
			executorService = mCached;
		} else {
			if (null == mFixed) {
				mFixed = Executors.newFixedThreadPool(THREAD_COUNT);
			}
			executorService = mFixed;
		}
		return executorService;
	}

	/**
	 * 保存新闻列表数据到本地
	 * 
	 * @param newsList
	 * @param folderPath
	 * @param fileName
	 * @throws Exception
	 */
	public static void localSave(List<NewsItem> newsList, String folderPath,
			String fileName) throws Exception {
		String jsonString = null;
		// 存储测试
		File saveFile = new File(folderPath);
		if (!Downloader.checkStorable(saveFile)) {
			throw new Exception("the save path not available!");
		}
		try {
			// If the folder is missing and cannot be created, the method returns without writing
			// anything and without an error.
			if (isFolderExists(folderPath)) {
				File file = new File(folderPath, fileName);
				OutputStream fos = new FileOutputStream(file);
				OutputStreamWriter osw = new OutputStreamWriter(fos);
				try {
					jsonString = NewsList2String.produceJSON(newsList);
					osw.write(jsonString);
				} finally {
					osw.close();
				}
			}
		} catch (IOException e) {
			throw new Exception("写入文件出错!");
		}
	}

	/**
	 * Only the last path level is created with mkdir, so a missing parent folder makes this return
	 * false; a path that already exists returns true even if it is a file.
	 */
	public static boolean isFolderExists(String strFolder) {
		File file = new File(strFolder);
		if (!file.exists()) {
			if (file.mkdir()) {
				return true;
			} else
				return false;
		}
		return true;
	}

}
