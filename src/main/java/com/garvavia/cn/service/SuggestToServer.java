/*
 * Posts the feedback fields as a form through HttpUntils and decodes the reply body as UTF-8.
 */
package com.garvavia.cn.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.garvavia.cn.util.HttpUntils;

/**
 * 意见反馈 向服务器提交表单
 */
public class SuggestToServer {

	/**
	 * 以POST方式提交 title、content、tel、mail
	 * @return 服务器返回的内容，没有返回时为null
	 */
	public String doPost(String url, String title, String content, String tel, String mail) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", content);
		params.put("tel", tel);
		params.put("mail", mail);
		InputStream in = HttpUntils.getInputStreamByPost(url, params, "UTF-8");
		try {
			// A null stream means the POST failed or the status was not 200. readStream also
			// closes the stream, and a read error likewise returns null.
			return in == null ? null : new String(HttpUntils.readStream(in), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
