/*
 * Builds one NewsItemDetail from a JSON response whose result object holds the article fields and
 * a content array of body pieces.
 */
package com.lt.zaobao.util.json;

import com.lt.zaobao.meta.NewsItemDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailJSON {

	public NewsItemDetail getNewsDetail(String json) {
		NewsItemDetail item = new NewsItemDetail();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONObject jo = joResult.getJSONObject("result");
			item.setId(jo.getString("id").trim());
			item.setTitle(jo.getString("title").trim());
			// The JSON author field fills the detail's source, and every string is trimmed.
			item.setSource(jo.getString("author").trim());
			item.setTime(jo.getString("time").trim());
			if (jo.has("imgUrl")) {
				item.setImgUrl(jo.getString("imgUrl").trim());
			} else {
				// Without an imgUrl key, the image URL is set to "0".
				item.setImgUrl("0");
			}

			JSONArray jsonArray = jo.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonFile = jsonArray.optJSONObject(i);
				// Each content element wraps its piece in a "c" object holding index, type and
				// text "t". These go to addSubContent in the order index, text, type.
				JSONObject subJson = jsonFile.getJSONObject("c");
				String index = subJson.getString("index").trim();
				String type = subJson.getString("type").trim();
				String subContent = subJson.getString("t").trim();
				item.addSubContent(index, subContent, type);
			}
		} catch (JSONException e) {
			// On a JSON error, the detail is returned with only the fields set before the failure.
			// It is never null.
			e.printStackTrace();
		}
		return item;
	}

}
