/*
 * Serializes a NewsItem list to a JSON string of the form {"result": [...]}, which is the array
 * shape NewsItemJSON.getNewsList reads.
 */
package com.lt.zaobao.util.json;

import com.lt.zaobao.meta.NewsItem;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsList2String {

	public static String produceJSON(List<NewsItem> list) {
		try {

			Iterator<NewsItem> iter = list.iterator();
			JSONArray ja = new JSONArray();
			while (iter.hasNext()) {
				NewsItem item = iter.next();
				JSONObject jo = new JSONObject();
				jo.put("id", item.getId());
				jo.put("time", item.getTime());
				jo.put("click", item.getClick());
				jo.put("title", item.getTitle());
				jo.put("author", item.getAuthor());
				jo.put("abs", item.getAbs());
				// imgUrl is not written, so reading this output with getNewsList sets each image
				// URL to "0".
				jo.put("url", item.getUrl());
				ja.put(jo);
			}

			JSONObject newsObject=new JSONObject();
			newsObject.put("result", ja);

			return newsObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An empty string comes back only after a JSONException. An empty list yields
		// {"result":[]}.
		return "";
	}

}
