/*
 * Parses an XML stream of program elements into ContentBean objects, reading a smaller set of
 * child tags than ContentParser and gathering pic_url texts per program. State lives in instance
 * fields shared across calls. Any exception, including one from malformed input, is printed and
 * swallowed, and the method returns whatever list was built so far, which may be partial or null.
 * The stream is not closed here, so the caller keeps ownership of it.
 */
package com.garvavia.cn.service;

import android.util.Xml;

import com.garvavia.cn.bean.ContentBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml解析
 */

public class JPushParser {
	private List<ContentBean> list;
	private ContentBean contentBean;
	private  static int count;

	/**
	 * Recreated at each program start and attached to the bean at that program's end.
	 */
	private ArrayList<String> pic_url;// 图片集合

	/**
	 * 解析传入的输入流
	 */
	public List<ContentBean> parserXml(InputStream is) {

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("programs".equals(parser.getName())) {
						list = new ArrayList<ContentBean>();
					}else if ("program".equals(parser.getName())) {
						contentBean = new ContentBean();
						pic_url = new ArrayList<String>();
					}else if ("id".equals(parser.getName())) {
						String id = parser.nextText();
						contentBean.setId(id);
					}else if ("content".equals(parser.getName())) {
						String content = parser.nextText();
						contentBean.setContent(content);
					}else if ("director".equals(parser.getName())) {
						String director = parser.nextText();
						contentBean.setDirector(director);
					}else if ("name".equals(parser.getName())) {
						String name = parser.nextText();
						contentBean.setName(name);
					}else if ("pic_url".equals(parser.getName())) {
						String imageurl = parser.nextText();
						pic_url.add(imageurl);
					}else if ("comment_url".equals(parser.getName())) {
						String comment_url = parser.nextText();
						contentBean.setComment_url(comment_url);
					}else if ("description".equals(parser.getName())) {
						String description = parser.nextText();
						contentBean.setDescription(description);
					}else if ("play_url".equals(parser.getName())) {
						String playurls = parser.nextText();
						contentBean.setPlayurls(playurls);
					}else if ("pubtime".equals(parser.getName())) {
						String pubtime = parser.nextText();
						contentBean.setPubtime(pubtime);
					}else if ("click_url".equals(parser.getName())) {
						String click_url = parser.nextText();
						contentBean.setClick_url(click_url);
					}
					else if ("actor".equals(parser.getName())) {
						String actor = parser.nextText();
						contentBean.setActor(actor);
					}
						
					break;
				case XmlPullParser.END_TAG:
					// A stray child tag after this end tag finds contentBean null and throws,
					// which the catch below turns into an early return of the list so far.
					if ("program".equals(parser.getName())) {
						contentBean.setImageurl(pic_url);
						list.add(contentBean);
						contentBean = null;
					}
					break;
				default:
					break;

				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when no programs start tag was reached, including when parsing failed before it.
		return list;
	}

}
