package com.garvavia.cn.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP协议 向服务器提交数据 
 * doGet: 第一个参数为关键字 第二个参数为返回图片个数 第三个为第几页
 * doPost: POST请求 第一个参数为关键字 第二个参数为返回图片个数 第三个为第几页
 */

public class HttpClientToServer {


	/**
	 * get 请求
	 * @param keyword 关键字
	 * @param pagesize 想要返回的图片个数
	 * @param currentpage 想要返回的图片为第几页
	 * @return 图片信息
	 */
	public String doGet(String keyword,String pagesize,String currentpage,String urlAddress) {

		try {
			// The keyword goes into the query string encoded as UTF-8, as doPost sends it.
			keyword=URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 创建Get请求
		String getUrl = urlAddress+"?" + "Keyword=" + keyword+ "&pageSize=" + pagesize
		+ "&currentPage=" + currentpage;
		// The other parameters go into the query string unchanged. urlAddress must not already
		// contain a query.
		HttpGet httpGet = new HttpGet(getUrl);
		// 创建一个默认的Hhtpclient对象
		HttpClient hc = new DefaultHttpClient();
		// Returns the body with line breaks removed, "error" for any non-200 status, or
		// "exception" on I/O failure.
		String s = "";
		try {
			// 获取响应信息
			HttpResponse ht = hc.execute(httpGet);
			if (ht.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取实体
				HttpEntity he = ht.getEntity();
				InputStream is = he.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String readLine = "";
				while ((readLine = br.readLine()) != null) {
					s = s + readLine;
				}
				// 关闭数据流
				is.close();
				br.close();
				System.out.println("========="+s);
			} else {
				s = "error";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			s = "exception";
		} catch (IOException e) {
			e.printStackTrace();
			s = "exception";
		}
		// Closes the client's connections, also the one of a response that was not read.
		hc.getConnectionManager().shutdown();
		return s;
	}
	/**
	 * Returns the open response stream, which the caller must read and close. Returns null on any
	 * failure.
	 */
	public InputStream  doPost(String keyword,String pagesize,String currentpage,String urlAddress) {
        System.out.println(keyword);
		try {
			// If encoding throws, the keyword is sent unencoded.
			keyword=URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println(keyword);
		// 创建Url请求
		String postUrl = urlAddress+ "Keyword="+ keyword+"&pageSize=" + pagesize+ "&currentPage=" + currentpage ;
		System.out.println("dddd"+postUrl);
		if (postUrl != null) {
			try {

				URL target = new URL(postUrl);
				HttpURLConnection httpTarget = (HttpURLConnection) target
						.openConnection();
				// Parameters travel in the URL, and no request body is written.
				httpTarget.setRequestMethod("POST");
				httpTarget.setDoInput(true);
				InputStream inputStream = httpTarget.getInputStream();
				System.out.println(inputStream.toString());
				return inputStream;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
