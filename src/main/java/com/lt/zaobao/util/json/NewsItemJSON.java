/*
 * Parses news-list JSON into NewsItem lists in two shapes. In the plain shape, result is an array.
 * In the periodical shape, result is an object holding items plus next, previous and current issue
 * markers, which are pushed into the ViewManager singleton. Both map the same fields, trim every
 * string, and use "0" as the image URL when imgUrl is absent. JSON errors are printed, and the
 * caller gets the items parsed so far, never null.
 */
package com.lt.zaobao.util.json;

import com.lt.zaobao.ViewManager;
import com.lt.zaobao.meta.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemJSON {

	public static List<NewsItem> getNewsList(String json) {
		List<NewsItem> list = new ArrayList<NewsItem>();
		try {
			JSONObject joResult = new JSONObject(json);
			// result must be an array here. A response in the periodical shape fails at this line
			// and yields an empty list.
			JSONArray ja = joResult.getJSONArray("result");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				NewsItem item = new NewsItem();
				item.setId(jo.getString("id").trim());
				item.setTitle(jo.getString("title").trim());
				item.setUrl(jo.getString("url").trim());
				item.setAuthor(jo.getString("author").trim());
				item.setAbs(jo.getString("abs").trim());
				item.setTime(jo.getString("time").trim());
				item.setClick(jo.getString("click").trim());
				if (jo.has("imgUrl")) {
					item.setImgUrl(jo.getString("imgUrl").trim());
				} else {
					item.setImgUrl("0");
				}
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<NewsItem> getPeriodicalNewsList(String json) {
		List<NewsItem> list = new ArrayList<NewsItem>();
		try {
			JSONObject joResult = new JSONObject(json);
			// Here result must be an object rather than the array getNewsList expects. The three
			// markers below are written before any item is parsed, so they are updated even if an
			// item later fails.
			JSONObject jo = joResult.getJSONObject("result");
			JSONArray ja = jo.getJSONArray("items");
			
			// 拿到前一期后一期当期数字标记
			ViewManager.getInstance().setNextPeriodical(jo.getString("next_day"));
			ViewManager.getInstance().setPreviousPeriodical(jo.getString("pre_day"));
			ViewManager.getInstance().setCurrentPeriodical(jo.getString("current"));
			for (int i = 0; i < ja.length(); i++) {
				JSONObject tmpJo = ja.optJSONObject(i);
				NewsItem item = new NewsItem();
				item.setId(tmpJo.getString("id").trim());
				item.setTitle(tmpJo.getString("title").trim());
				item.setUrl(tmpJo.getString("url").trim());
				item.setAuthor(tmpJo.getString("author").trim());
				item.setAbs(tmpJo.getString("abs").trim());
				item.setTime(tmpJo.getString("time").trim());
				item.setClick(tmpJo.getString("click").trim());
				if (tmpJo.has("imgUrl")) {
					item.setImgUrl(tmpJo.getString("imgUrl").trim());
				} else {
					item.setImgUrl("0");
				}
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
