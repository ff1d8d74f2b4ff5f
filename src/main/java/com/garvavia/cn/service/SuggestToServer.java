package com.garvavia.cn.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 意见反馈 向服务器提交表单
 */
public class SuggestToServer {

	/**
	 * 以POST方式提交 title、content、tel、mail
	 * @return 服务器返回的内容，没有返回时为null
	 */
	public String doPost(String url, String title, String content, String tel, String mail) {
		try {
			String params = "title=" + URLEncoder.encode(title, "UTF-8")
					+ "&content=" + URLEncoder.encode(content, "UTF-8")
					+ "&tel=" + URLEncoder.encode(tel, "UTF-8")
					+ "&mail=" + URLEncoder.encode(mail, "UTF-8");
			byte[] data = params.getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
