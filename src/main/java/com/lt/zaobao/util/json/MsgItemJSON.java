/*
 * Turns a periodical JSON response into a list of WeiboItem entries and also stores the next,
 * previous and current issue markers in the ViewManager singleton.
 */
package com.lt.zaobao.util.json;

import com.lt.zaobao.ViewManager;
import com.lt.zaobao.meta.WeiboItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgItemJSON {
	
	public static List<WeiboItem> getWeiboList(String json) {
		List<WeiboItem> list = new ArrayList<WeiboItem>();
		try {
			JSONObject joResult = new JSONObject(json);
			// The expected shape is {"result": {"items": [...], "next_day", "pre_day",
			// "current"}}, and a missing key throws the JSONException caught below.
			JSONObject jo = joResult.getJSONObject("result");
			JSONArray ja = jo.getJSONArray("items");
			
			// 拿到前一期后一期当期数字标记
			ViewManager.getInstance().setNextPeriodical(jo.getString("next_day"));
			// The markers are set before any item is read, so they change even when a later item
			// fails.
			ViewManager.getInstance().setPreviousPeriodical(jo.getString("pre_day"));
			ViewManager.getInstance().setCurrentPeriodical(jo.getString("current"));
			for (int i = 0; i < ja.length(); i++) {
				JSONObject tmpJo = ja.optJSONObject(i);
				WeiboItem item = new WeiboItem();
				item.setId(tmpJo.getString("id"));
				item.setUname(tmpJo.getString("title"));
				item.setContent(tmpJo.getString("content"));
				item.setTime(tmpJo.getString("time"));
				// Entries in this format carry no source or portrait, so the fixed values "0" and
				// "" fill those fields.
				item.setFrom("0");
				item.setPortrait("");
				list.add(item);
			}
		} catch (JSONException e) {
			// On a JSON error the items parsed before it are returned, so the result may be
			// partial or empty but is never null.
			e.printStackTrace();
		}
		return list;
	}

}
