/*
 * Reads a grouped play-list file: each programs element becomes a group named by the name tag seen
 * outside any program, and each program becomes a DirectoryPlayBean with a name, an image and two
 * play URLs. Groups build up two parallel lists, maps holding the group name under data and lists
 * of beans, which go under group and child when root closes. The lists live in fields, so repeated
 * calls on one instance keep appending.
 */
package com.garvavia.cn.service;

import android.util.Xml;

import com.garvavia.cn.bean.DirectoryPlayBean;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ZhiboParser {
	private ArrayList<DirectoryPlayBean> mPlayBeans;
	private DirectoryPlayBean mPlayBean;
	/**
	 * True from a program's start until its first known child tag, which lets name tell a bean
	 * name from a group name: programs, name G, program, name P sets mapname to G and the bean
	 * name to P. A program's name must come first, or it is taken as the group name.
	 */
	private boolean kaiguan = false;
	private String mapname;
	private List<ArrayList<DirectoryPlayBean>> listmaps = new ArrayList<ArrayList<DirectoryPlayBean>>();
	private List<Map<String, Object>> groupListdata = new ArrayList<Map<String, Object>>();
	private Map<String, Object> maptotle = new HashMap<String, Object>();

	public Map<String, Object> parserXml(String path) throws Exception {
		FileInputStream fis = new FileInputStream(path);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("programs".equals(parser.getName())) {
						mPlayBeans = new ArrayList<DirectoryPlayBean>();
					}
					if ("program".equals(parser.getName())) {
						mPlayBean = new DirectoryPlayBean();
						kaiguan = true;
					}
					if ("name".equals(parser.getName()) && kaiguan == false) {
						mapname = parser.nextText();
					}
					if ("name".equals(parser.getName()) && kaiguan == true) {
						String name = parser.nextText();
						mPlayBean.setName(name);
						kaiguan = false;
					}
					if ("imageurl".equals(parser.getName())) {
						String imageurl = parser.nextText();
						mPlayBean.setImageurl(imageurl);
						kaiguan = false;
					}
					if ("android_play_3g".equals(parser.getName())) {
						String playurl = parser.nextText();
						mPlayBean.setAndroid_play_3g(playurl);
						kaiguan = false;
					}
					if ("android_play_wifi".equals(parser.getName())) {
						String playurlwifi = parser.nextText();
						mPlayBean.setAndroid_play_wifi(playurlwifi);
						kaiguan = false;
					}

					break;
				case XmlPullParser.END_TAG:
					if ("program".equals(parser.getName())) {
						mPlayBeans.add(mPlayBean);
						mPlayBean = null;
						kaiguan = false;

					}
					if ("programs".equals(parser.getName())) {
						if(kaiguan == false){
						listmaps.add(mPlayBeans);
						Map<String, Object> maps = new HashMap<String, Object>();
						maps.put("data", mapname);
						groupListdata.add(maps);
						}
					}
					// 结束标签继续向下执行，在root结束时汇总结果
				case XmlPullParser.END_DOCUMENT:
					if ("root".equals(parser.getName())) {
						maptotle.put("group", groupListdata);
						maptotle.put("child", listmaps);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return maptotle;
		} finally {
			fis.close();
		}
	}
}
