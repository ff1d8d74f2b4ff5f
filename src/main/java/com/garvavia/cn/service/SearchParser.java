/*
 * Pull-parses an XML feed into ContentBean objects: a program start tag opens a fresh bean and
 * image list, child tags fill its fields, and the program end tag attaches the images and the
 * shared piclist before appending the bean. The bean list and piclist are reset only when a
 * programs tag starts, so a second call on one instance without that tag appends to the earlier
 * results.
 */
package com.garvavia.cn.service;

import android.util.Xml;

import com.garvavia.cn.bean.ContentBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a programs/program list into ContentBean objects. page_num goes into the static pageNum.
 */
public class SearchParser {

	private ContentBean contentBean;
	private List<ContentBean> list = new ArrayList<ContentBean>();
	private ArrayList<String> pic_url;
	/**
	 * One piclist is shared by every bean of a programs element, so each bean sees all piclist_url
	 * values of the document, later ones included.
	 */
	private ArrayList<String> piclist;
	public static String pageNum = null;

	 public List<ContentBean> parserXml(InputStream is)throws Exception{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				
				if ("programs".equals(parser.getName())) {
					// A document without a programs element returns the empty list.
					list = new ArrayList<ContentBean>();
					piclist = new ArrayList<String>();
				} else if ("program".equals(parser.getName())) {

					contentBean = new ContentBean();
					pic_url = new ArrayList<String>();

				} else if ("id".equals(parser.getName())) {

					// nextText reads the text and moves to the end tag, so the switch never sees
					// that END_TAG. These field tags must sit inside a program, where contentBean
					// is not null.
					String id = parser.nextText();
					contentBean.setId(id);

				} else if ("name".equals(parser.getName())) {

					String name = parser.nextText();
					contentBean.setName(name);

				} else if ("pic_url".equals(parser.getName())) {

					String imageurl = parser.nextText();
					pic_url.add(imageurl);

				} else if ("play_url".equals(parser.getName())) {
					String playurls = parser.nextText();
					contentBean.setPlayurls(playurls);
				} else if ("pubtime".equals(parser.getName())) {
					String pubtime = parser.nextText();
					contentBean.setPubtime(pubtime);
				} else if ("page_num".equals(parser.getName())) {
					
					pageNum = parser.nextText();
				} else if ("actor".equals(parser.getName())) {
						
						String actor = parser.nextText();
						contentBean.setActor(actor);
				} else if ("content".equals(parser.getName())) {
						
						String contents = parser.nextText();
						contentBean.setContent(contents);
				} else if ("comment_url".equals(parser.getName())) {
					
					String comm_url = parser.nextText();
					contentBean.setComment_url(comm_url);
			  }else if ("play_url".equals(parser.getName())) {
					
					String playurls = parser.nextText();
					contentBean.setPlayurls(playurls);
			 } else if ("piclist_url".equals(parser.getName())) {
				 String piclist_url =parser.nextText();
					// An empty piclist_url element yields an empty string and is not added.
					if (piclist_url != null&&!piclist_url .equals("")) {
						
						piclist.add(piclist_url);
						
					}
			}
				break;
			case XmlPullParser.END_TAG:
				
				if ("program".equals(parser.getName())) {
					
					contentBean.setImageurl(pic_url);
					contentBean.setPiclist(piclist);
					list.add(contentBean);
					contentBean = null;

				}
				break;

			default:
				break;
			}

		 eventType = parser.next();
		}
		System.out.println(list.size());
		return list;
	}

}
