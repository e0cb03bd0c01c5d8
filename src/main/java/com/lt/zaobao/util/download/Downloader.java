/*
 * Process-wide singleton that downloads images and news-detail files to disk on a shared thread
 * pool. Image lookups try three levels in order. First a soft-reference memory map keyed by the
 * URL's UUID name, then a file of that name in the save directory. Last comes a network GET, whose
 * result is posted back through a Handler on the calling thread. News details are fetched by a
 * JSON POST and reported through DownloadCallback. Both paths write to a .tmp file and rename it
 * to the final name only after the whole stream is read.
 */
package com.lt.zaobao.util.download;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.util.NetUtil;
import com.lt.zaobao.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Downloader {
	private static final String TAG = "Downloader";
	private static Downloader instance = null;

	/**
	 * Name computed by the most recent download() call; each call overwrites it.
	 */
	private String mFileName = "";

	/**
	 * Synchronized because worker threads put entries while the caller's thread reads them. Soft
	 * references let the GC drop images under memory pressure.
	 */
	private Map<String, SoftReference<Drawable>> drawableCache;

	public static Downloader getInstance() {
		if (instance == null) {
			instance = new Downloader();
		}

		return instance;
	}

	private Downloader() {
		drawableCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	/**
	 * Fails when the path contains "sdcard" and external storage is not mounted. Otherwise it
	 * returns true for an existing path, or the mkdirs result when the directories must be
	 * created.
	 */
	public static boolean checkStorable(File file) {
		boolean result = true;
		if (file.toString().contains("sdcard")
				&& !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			result = false;
		} else {
			if (!file.exists()) {
				result = file.mkdirs();
			}
		}
		return result;
	}

	/**
	 * 
	 * @param savePath
	 *            保存的路径
	 * @param aUrlString
	 *            下载的URL
	 * @param picWidth
	 *            传入图片的宽度
	 * @param callback
	 *            返回的一个回调
	 * @return 已缓存的图片，否则为 null
	 */
	public Drawable downloadDrawable(final String savePath,
			final String aUrlString, Context context, final int picWidth,
			final DrawableDownloadCallback callback) {
		// A null or blank URL returns null at once and never calls the callback.
		if (aUrlString == null || aUrlString.trim().equals("")) {
			Log.d(TAG, "DownloadDrawable============== the url is null");
			return null;
		}

		final String aUniqueFileName = UrlUtils.getNameFromUrl(aUrlString);

		// 内存中获取
		if (drawableCache.containsKey(aUniqueFileName)) {
			SoftReference<Drawable> softReference = drawableCache
					.get(aUniqueFileName);
			// The reference may have been cleared by the GC; it then falls through to the disk
			// lookup.
			Drawable drawable = softReference.get();
			if (drawable != null) {
				Log.d(TAG, "DownloadDrawable============== the drawable is inner");
				return drawable;
			}
		}

		// 文件中查找
		File path = new File(savePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		File drawableFile = UrlUtils.getFileFromUrl(savePath, aUrlString);
		if (drawableFile.exists()) {
			Drawable drawable = BitmapDrawable
					.createFromPath(drawableFile.getPath());
			SoftReference<Drawable> softReference = new SoftReference<Drawable>(drawable);
			drawableCache.put(aUniqueFileName, softReference);
			return drawable;
		}

		// Offline with no cached copy: null is returned and the callback is never called.
		if (!NetUtil.checkNet(context)) {
			return null;
		}

		// Built on the calling thread, so drawableDownloaded runs there; that thread needs a
		// Looper. The tag passed back is the UUID file name, so callers can match results to
		// requests.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Drawable drawable = (Drawable) message.obj;
				callback.drawableDownloaded(drawable, aUniqueFileName);
			}
		};

		ExecutorService executor = NewsService.getTheadPool(false);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = loadDrawableFromUrl(savePath, aUrlString,
						aUniqueFileName, picWidth);

				// Failed downloads are not cached, but the message is still sent, so the callback
				// receives null.
				if (drawable != null) {
					SoftReference<Drawable> softReference = new SoftReference<Drawable>(
							drawable);
					drawableCache.put(aUniqueFileName, softReference);
				}

				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		});

		// Null here means the image, if any, arrives later through the callback.
		return null;
	}

	private static Drawable loadDrawableFromUrl(String saveDirectory,
			String urlString, String saveFileName, int picWidth) {
		// 保存路径
		File file = new File(saveDirectory);
		if (!file.exists()) {
			file.mkdirs();
		}
		File saveFile = new File(saveDirectory, saveFileName);
		File tmpFile = new File(saveDirectory, saveFileName + ".tmp");
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Referer", "news.baidu.com");
			conn.connect();
			// Any status other than 200 falls through and returns null.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				// "rwd" mode writes file content synchronously to the storage device.
				RandomAccessFile raf = new RandomAccessFile(tmpFile, "rwd");

				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					raf.write(buffer, 0, count);
				}
				raf.close();
				// The rename happens only after the full read, so an interrupted transfer leaves
				// just the .tmp file.
				tmpFile.renameTo(saveFile);

				Drawable drawable = Drawable
						.createFromPath(saveFile.getPath());

				is.close();
				return drawable;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The file name comes from info_id, not the URL, so an article keeps one file whatever
	 * endpoint serves it. Returns 1 once the task is queued and -1 when storage is unusable; the
	 * outcome then arrives through the callback.
	 */
	public int download(String url, String info_id, String savePath,
			DownloadCallback downloadCallback) {
		String fileName = UrlUtils.getNameFromUrl(info_id);
		setFileName(fileName);
		File path = new File(savePath);
		if (checkStorable(path)) {
			File saveFile = new File(savePath, fileName);
			File tmpFile = new File(savePath, fileName + ".tmp");
			ExecutorService executor = NewsService.getTheadPool(false);
			executor.submit(new GetNewsDetailTask(url, info_id, tmpFile,
					saveFile, downloadCallback));
			return 1;
		}
		return -1;
	}

	/**
	 * Posts {"info_id", "access_token"} as a JSON body and streams the response into the temp
	 * file.
	 */
	class GetNewsDetailTask implements Runnable {
		private String mUrl;
		private String mId;
		private File mTmpFile;
		private File mSaveFile;
		private DownloadCallback mCallback;

		public GetNewsDetailTask(String url, String id, File tmpFile,
				File saveFile, DownloadCallback downloadCallback) {
			super();
			this.mUrl = url;
			this.mId = id;
			this.mTmpFile = tmpFile;
			this.mSaveFile = saveFile;
			this.mCallback = downloadCallback;
		}

		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost request = new HttpPost(mUrl);
				JSONObject object = new JSONObject();

				object.put("info_id", mId);
				object.put("access_token", UserChangeListener.getUser()
						.getAccessToken());
				StringEntity entify = new StringEntity(object.toString());
				request.setEntity(entify);

				HttpResponse response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = response.getEntity().getContent();
					OutputStream outputStream = new FileOutputStream(mTmpFile);
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, count);
					}
					outputStream.close();
					mTmpFile.renameTo(mSaveFile);
					inputStream.close();
					if (mCallback != null) {
						// The task passed on success carries only the request URL; its save path
						// is null.
						DownloadTask downloadTask = new DownloadTask(mUrl,
								null);
						mCallback.onFinished(downloadTask);
					}
				} else if (mCallback != null) {
					mCallback.onFaild();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.onFaild();
				}
			}
		}
	}

	/**
	 * Returns the name from the latest download() call, set even when that call returned -1.
	 */
	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	/**
	 * Receives the loaded drawable, or null on failure, with the UUID file name as tag.
	 */
	public interface DrawableDownloadCallback {
		public void drawableDownloaded(Drawable drawable, Object tag);
	}
}
