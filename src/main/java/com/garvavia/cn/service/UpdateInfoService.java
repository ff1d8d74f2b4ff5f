/*
 * Fetches an update XML by GET, with a 5-second connect timeout, and copies the text of its
 * version, description and url tags into an UpdateInfo. Network and parse errors propagate to the
 * caller.
 */
package com.garvavia.cn.service;

import android.util.Xml;

import com.garvavia.cn.bean.UpdateInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取服务器上的版本更新信息
 * <info><version/><description/><url/></info>
 */
public class UpdateInfoService {

	public static UpdateInfo getUpdateInfo(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// 返回码不是200时 getInputStream 抛出异常
		InputStream is = conn.getInputStream();
		UpdateInfo info = new UpdateInfo();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		// Every event is visited, so the tags are found at any depth. A repeated tag overwrites
		// the earlier value, and nextText moves the parser past the tag's end.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("version".equals(parser.getName())) {
					info.setVersion(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				}
			}
			eventType = parser.next();
		}
		is.close();
		return info;
	}
}
