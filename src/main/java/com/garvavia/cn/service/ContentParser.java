/*
 * Reads a program list XML file from a local path with a pull parser and turns each program
 * element into a ContentBean. Parse state lives in instance fields: the list is created at
 * programs, a fresh bean and two URL lists at each program, child texts are copied into that bean,
 * and the bean is completed and appended at the program end tag. A node_id text is remembered and
 * stamped on every later program. Because that state is shared, one instance must not parse two
 * files at once. The file stream is closed even when parsing throws.
 */
package com.garvavia.cn.service;

import com.garvavia.cn.bean.ContentBean;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContentParser {
	
	
	private List<ContentBean> list;
	private ContentBean contentBean;
	private ArrayList<String> pic_url;// 图片集合
	private ArrayList<String> piclist;// 图集
	/**
	 * Persists across programs and across calls on the same instance, so a file without node_id
	 * reuses the previous value, or null on a fresh instance.
	 */
	private String nodeid;

	public List<ContentBean> parserXml(String path) throws Exception{
		
		InputStream is = new FileInputStream(path);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is,"UTF-8");
			int eventType =parser.getEventType();
			
			while(eventType !=XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					// After nextText the parser sits on the matching end tag, whose name is still
					// node_id, so the later tests in this branch do not match it.
					if("node_id".equals(parser.getName())){
		        		nodeid = parser.nextText();
		        	}
					
					if("programs".equals(parser.getName())){
						// If the document has no programs element, list stays null and the first
						// program end tag throws NullPointerException.
						list = new ArrayList<ContentBean>();
					}else if("program".equals(parser.getName())){
						contentBean = new ContentBean();
						pic_url = new ArrayList<String>();
						piclist = new ArrayList<String>();
						// The news id comes from the program element's id attribute, separate from
						// any child id element; it is null when the attribute is absent.
						String newsid = parser.getAttributeValue(null, "id");
						System.out.println("newsid"+newsid);
						contentBean.setNode_id(nodeid);
						contentBean.setNews_id(newsid);
					}
					// Child tags are matched by name only, not by parent, so a matching tag
					// anywhere inside a program writes to the current bean; before the first
					// program, or between programs, contentBean is null and this throws.
					if("id".equals(parser.getName())){
						String id = parser.nextText();
						contentBean.setId(id);
					}
					
					if("name".equals(parser.getName())){
						String name = parser.nextText();
						contentBean.setName(name);
					}
					if("preTitle".equals(parser.getName())){
						String preTitle = parser.nextText();
						contentBean.setPreTitle(preTitle);
					}
					// Each pic_url is appended, so three such elements give three images in
					// document order.
					if("pic_url".equals(parser.getName())){
						String imageurl = parser.nextText();
						pic_url.add(imageurl);
					}
					if("play_url".equals(parser.getName())){
						String playurls = parser.nextText();
						contentBean.setPlayurls(playurls);
					}
					if("pubtime".equals(parser.getName())){
						String pubtime = parser.nextText();
						contentBean.setPubtime(pubtime);
					}
					if("actor".equals(parser.getName())){
						String actor = parser.nextText();
						contentBean.setActor(actor);
					}
					if("news_arg5".equals(parser.getName())){
						String news_arg5 = parser.nextText();
						contentBean.setNews_arg5(news_arg5);
					}
					if("comment_url".equals(parser.getName())){
						String commemt_url = parser.nextText();
						contentBean.setComment_url(commemt_url);
					}
					if("click_num".equals(parser.getName())){
						String click_num = parser.nextText();
						contentBean.setClick_num(click_num);
					}
					if("comment_count".equals(parser.getName())){
						String comment_count = parser.nextText();
						contentBean.setComment_count(comment_count);
					}
					if("content".equals(parser.getName())){
						String content = parser.nextText();
						contentBean.setContent(content);
					}
					if("director".equals(parser.getName())){
						String director = parser.nextText();
						contentBean.setDirector(director);
					}
					if("description".equals(parser.getName())){
						String description = parser.nextText();
						contentBean.setDescription(description);
					}
					if("click_url".equals(parser.getName())){
						String click_url = parser.nextText();
						contentBean.setClick_url(click_url);
					}
					if("piclist_url".equals(parser.getName())){
						String piclist_url = parser.nextText();
						// Empty texts are dropped: an empty element such as <piclist_url/> yields
						// "" from nextText and adds nothing.
						if(piclist_url != null && !piclist_url.equals("")){
							piclist.add(piclist_url);
						}
					}
					if("news_price".equals(parser.getName())){
						String news_price = parser.nextText();
						contentBean.setNews_price(news_price);
					}
						
					break;
				case XmlPullParser.END_TAG:
					// The lists are attached only here, so a program whose end tag never comes is
					// never added; clearing contentBean afterwards makes a stray child tag throw
					// instead of changing a finished bean.
					if("program".equals(parser.getName())){
						contentBean.setImageurl(pic_url);
						contentBean.setPiclist(piclist);
						list.add(contentBean);
						contentBean = null;
					}
					break;
				}
				eventType = parser.next();
			}
			// Null when no programs element was found.
			return list;
		} finally {
			is.close();
		}
	}

}
