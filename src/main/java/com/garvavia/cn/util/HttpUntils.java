/*
 * Two POST helpers and a stream reader built on HttpURLConnection. getInputStreamByPost
 * form-encodes a map and returns the reply stream only for status 200. readStream then drains that
 * stream into bytes and closes it, as SuggestToServer does.
 */
package com.garvavia.cn.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求工具
 */
public class HttpUntils {

	/**
	 * 以表单方式 POST 参数（按 encode 编码，null 值按空串发送），返回应答的输入流，失败时返回 null
	 */
	public static InputStream getInputStreamByPost(String path, Map<String, String> params, String encode) {
		StringBuffer buffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each value is URL-encoded in the given charset and every pair ends with "&", so
				// {a=1} is sent as "a=1&".
				buffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode)).append("&");
			}
			byte[] data = buffer.toString().getBytes();
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
		} catch (Exception e) {
			// Any failure, such as a bad address or a timeout, is printed and ends in null rather
			// than an exception.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读出输入流的全部内容
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads until -1, so an empty body gives a zero-length array.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * 向给出的地址发送 POST 请求，返回应答的输入流，状态码不是 200 时返回 null
	 */
	public static InputStream getInputStreamByPostFavordeail(String path) throws IOException {
		// Unlike getInputStreamByPost, it sends no body and lets IOException reach the caller.
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(6 * 1000);
		conn.setRequestMethod("POST");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}
}
