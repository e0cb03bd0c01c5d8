/*
 * Holds the news list endpoints next to their tab labels, and maps a URL to a stable cache file
 * name under a directory.
 */
package com.lt.zaobao.util;

import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class UrlUtils {
	/**
	 * Paired by index with HOME_ITEMS: entry i fetches the list for tab label i, so both arrays
	 * must keep the same order and length.
	 */
	public static final String[] HOME_NEWS_URLS = {
			"http://news-api.example/api/zaobao/today_top_list.php",
			"http://news-api.example/api/zaobao/dou_list.php",
			"http://news-api.example/api/zaobao/kong_list.php",
			"http://news-api.example/api/zaobao/agency_list.php",
			"http://news-api.example/api/zaobao/celebrity_list.php",
			"http://news-api.example/api/zaobao/recommend_list.php" };

	public static String[] HOME_ITEMS = { "今日头条", "多头部队", "空方司令", "机构视点",
			"名人看盘", "建议关注" };

	public static final String[] HOT_NEWS_URLS = {
			"http://news-api.example/api/zaobao/click_list.php",
			"http://news-api.example/api/zaobao/top_list.php" };

	public static String[] HOT_ITEMS = { "点击排行", "财经头条" };

	/**
	 * nameUUIDFromBytes is deterministic, so the same URL always maps to the same file name. An
	 * empty or null URL gets a random UUID instead, so its file is never found again.
	 */
	public static String getNameFromUrl(String url) {
		String name;
		if (!TextUtils.isEmpty(url)) {
			UUID uuid = UUID.nameUUIDFromBytes(url.getBytes());
			name = uuid.toString();
		} else {
			UUID uuid = UUID.randomUUID();
			name = uuid.toString();
		}
		return name;
	}

	public static File getFileFromUrl(String saveDirectory, String url) {
		String fileName = getNameFromUrl(url);
		File file = new File(saveDirectory, fileName);
		return file;
	}
}
