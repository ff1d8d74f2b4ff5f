/*
 * SAX handler that collects the trimmed text of each leaf element in document order.
 */
package com.garvavia.cn.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析移动服务器回复的xml，按顺序取出每个叶子节点的值（status, result ...）
 */
public class UploadHandler extends DefaultHandler {

	private List<String> value = new ArrayList<String>();
	private StringBuilder text;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Starting an element discards text gathered for its parent. For <a><b>x</b></a>, only "x"
		// is recorded.
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (text != null) {
			value.add(text.toString().trim());
			// Setting text to null means the parent's endElement adds nothing, which is what keeps
			// the list to leaves only.
			text = null;
		}
	}

	public List<String> getValue() {
		return value;
	}
}
