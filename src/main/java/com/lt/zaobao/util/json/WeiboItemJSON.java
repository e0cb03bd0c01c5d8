/*
 * Converts the JSON array under result into WeiboItem objects. The poster name and middle-size
 * picture come from each element's nested user object.
 */
package com.lt.zaobao.util.json;

import com.lt.zaobao.meta.WeiboItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboItemJSON {
	
	public static List<WeiboItem> getWeiboList(String json) {
		List<WeiboItem> list = new ArrayList<WeiboItem>();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray ja = joResult.getJSONArray("result");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject tmpJo = ja.optJSONObject(i);
				// Each element must contain a user object. A missing one throws JSONException and
				// ends the loop.
				JSONObject uJo = tmpJo.getJSONObject("user");
				WeiboItem item = new WeiboItem();
				item.setId(tmpJo.getString("weibo_id"));
				item.setUname(uJo.getString("uname"));
				item.setPortrait(uJo.getString("middle_pic"));
				// Unlike the news parsers, these strings are stored without trimming.
				item.setContent(tmpJo.getString("text"));
				item.setFrom(tmpJo.getString("weibo_from"));
				item.setTime(tmpJo.getString("created_at"));
				list.add(item);
			}
		} catch (JSONException e) {
			// On error, the items collected before the failure are returned, and the list is never
			// null.
			e.printStackTrace();
		}
		return list;
	}

}
