/*
 * Turns the reply text into a list of JsonBenan objects. Each object gets an optional list of
 * JsonChildbean built from its childlist array.
 */
package com.garvavia.cn.util;

import com.garvavia.cn.bean.JsonBenan;
import com.garvavia.cn.bean.JsonChildbean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析播控接口返回的JSON：一个数组，每项的键名即JsonBenan的字段名，其childlist里每项的键名即
 * JsonChildbean的字段名。没有播控（无片头）的节目返回空数组；解析不了的回复也得到空列表。
 */
public class JsonUntils {

	public static List<JsonBenan> getJosnBean(String json) {
		List<JsonBenan> list = new ArrayList<JsonBenan>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				JsonBenan benan = new JsonBenan();
				// optString yields "" for a missing key, so absent fields become empty strings
				// rather than null.
				benan.setPlay_control(object.optString("play_control"));
				benan.setPlay_where(object.optString("play_where"));
				benan.setTotle_type(object.optString("totle_type"));
				JSONArray children = object.optJSONArray("childlist");
				// Without a childlist array, setChildlist is never called for that item.
				if (children != null) {
					List<JsonChildbean> childlist = new ArrayList<JsonChildbean>();
					for (int j = 0; j < children.length(); j++) {
						JSONObject child = children.getJSONObject(j);
						JsonChildbean childbean = new JsonChildbean();
						childbean.setPlay_type_child(child.optString("play_type_child"));
						childbean.setPlay_path(child.optString("play_path"));
						childbean.setPlay_title(child.optString("play_title"));
						childbean.setPlay_timelong(child.optString("play_timelong"));
						childlist.add(childbean);
					}
					benan.setChildlist(childlist);
				}
				list.add(benan);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing drops the items parsed before the error, so a reply broken midway gives an
			// empty list rather than a partial one.
			list.clear();
		}
		return list;
	}
}
