/*
 * Writes ContentBeans as a programs/program XML document with id, name, pubtime, the first pic_url
 * and play_url for each bean, then flushes and closes the stream the caller passed in. Any
 * exception is printed and swallowed, leaving a partly written file with no signal to the caller.
 */
package com.garvavia.cn.service;

import com.garvavia.cn.bean.ContentBean;

import java.io.FileOutputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class WriteToFile {

	public static void writeXML(List<ContentBean> contentBeans, FileOutputStream fos) {

		try {
			// **************写入xml********************

			// create new serializer
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer;

			serializer = factory.newSerializer();
			serializer.setOutput(fos, "utf-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "programs");
			// id and play_url are written empty when null, but name, pubtime and a non-empty image
			// list are required; a missing one throws and ends the document early.
			for (ContentBean contentBean : contentBeans) {
				serializer.startTag("", "program");

				serializer.startTag("", "id");
				if(contentBean.getId()!=null){
					
					serializer.text(contentBean.getId().trim());
				}
				serializer.endTag("", "id");

				serializer.startTag("", "name");
				System.out.println("contentBean2.getId()" + contentBean.getName().trim());
				serializer.text(contentBean.getName());
				serializer.endTag("", "name");

				serializer.startTag("", "pubtime");
				System.out.println("contentBean2.getId()" + contentBean.getPubtime().trim());
				serializer.text(contentBean.getPubtime());
				serializer.endTag("", "pubtime");

				serializer.startTag("", "pic_url");
				serializer.text(contentBean.getImageurl().get(0));
				serializer.endTag("", "pic_url");
				
				serializer.startTag("", "play_url");
				if(contentBean.getPlayurls()!=null){
					serializer.text(contentBean.getPlayurls());
				}
			
				serializer.endTag("", "play_url");
				serializer.endTag("", "program");
			}

			serializer.endTag("", "programs");
			serializer.endDocument();
			fos.flush();
			// The stream is closed here on success, so callers must not write to it afterwards.
			fos.close();
		}
	catch (Exception e) {
			e.printStackTrace();
		}	
	}

}
