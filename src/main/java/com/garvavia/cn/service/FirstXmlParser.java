/*
 * Parses a local node list XML file into ListTitleBean objects, one per node element. The name,
 * attr and news_arg4 texts go straight onto the current bean, while xml_url and node_pic texts
 * collect into lists that are attached when the node ends. Like the other parsers it keeps parse
 * state in instance fields, so one instance should handle one file at a time; the input stream is
 * closed in every case.
 */
package com.garvavia.cn.service;

import android.util.Xml;

import com.garvavia.cn.bean.ListTitleBean;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml解析
 */

public class FirstXmlParser {
	private List<ListTitleBean> list;
	private ListTitleBean titleBean;
	private ArrayList<String> urlList;
	private ArrayList<String> node_pic;

	/**
	 * 解析指定路径的xml文件
	 */
	public List<ListTitleBean> parserXml(String path)
			throws Exception {

		InputStream is = new FileInputStream(path);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The tests form one else-if chain, so each start tag matches at most one
					// case.
					if ("nodes".equals(parser.getName())) {
						list = new ArrayList<ListTitleBean>();
					}else if ("node".equals(parser.getName())) {
						titleBean = new ListTitleBean();
						urlList = new ArrayList<String>();
						node_pic = new ArrayList<String>();
					}else if ("name".equals(parser.getName())) {
						String name = parser.nextText();
						
						// Only the name is trimmed; attr and news_arg4 are stored exactly as read.
						titleBean.setName(name.trim());
					}else if ("attr".equals(parser.getName())) {
						titleBean.setAttr(parser.nextText()); 
					}else if ("xml_url".equals(parser.getName())) {
						String xml_url = parser.nextText();
						System.out.println("xxx"+xml_url);
						urlList.add(xml_url);
					}else if ("node_pic".equals(parser.getName())) {
						node_pic.add(parser.nextText());
					}else if ("news_arg4".equals(parser.getName())) {
						titleBean.setNews_arg4(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The lists are handed over as they are; each node gets fresh ones from its
					// own start tag, so nodes never share a list.
					if ("node".equals(parser.getName())) {
						titleBean.setAddress(urlList);
						titleBean.setImageurl(node_pic);
						list.add(titleBean);
						titleBean = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// Null if the file has no nodes element.
			return list;
		} finally {
			is.close();
		}
	}
}
