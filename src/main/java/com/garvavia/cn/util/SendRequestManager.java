/*
 * Wraps calls to the mobile servlet. request builds the address from a host, the servlet path and
 * a function name, optionally posts a form, and parses the XML reply with UploadHandler into a
 * flat list of leaf values, status first. sendUpRequest and sendProgramRequest both build on
 * request. sendProgramRequest fills the shared programList on the main thread and then runs
 * programListener.
 */
package com.garvavia.cn.util;

import android.os.Handler;
import android.os.Looper;

import com.garvavia.cn.service.ThreadService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * 向移动服务器发请求
 */
public class SendRequestManager {

	/**
	 * Function names and extra query text are appended raw after function=, so callers encode
	 * their own parameters, as sendUpRequest does for FileID.
	 */
	private static final String SERVLET = "/mobileServer/cms/service/cms.Interface.MobileServlet?function=";
	// 上传服务器，与 MainService 上传的地址相同
	private static final String UPLOAD_SERVER = "203.0.113.10:8700";
	// 用户可以报料的栏目，ShowPutDitailActivity 从中选
	public static List<String> programList = new ArrayList<String>();
	// 栏目取到后在界面线程上运行（打开着的写报料页面刷新它的下拉框）
	public static Runnable programListener;

	/**
	 * 问服务器这个文件已收到多少字节（断点），失败返回null
	 */
	public static ServerMsgInfo sendUpRequest(String fileName) {
		try {
			List<String> value = request(UPLOAD_SERVER, "UpLoadRequest&FileID=" + URLEncoder.encode(fileName, "UTF-8"), null);
			// Expects status "1" and then the byte count; values ["1","2048"] give breakpoints
			// "2048". Any other status, an empty list or an error gives null.
			if ("1".equals(value.get(0))) {
				ServerMsgInfo info = new ServerMsgInfo();
				info.setBreakpoints(value.get(1));
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在新线程里取当前用户（ThreadService.username）可报料的栏目
	 */
	public static void sendProgramRequest() {
		// The login fields are read on the calling thread, before the new thread starts.
		final String address = ThreadService.serverAddress;
		final String user = ThreadService.username;
		new Thread() {
			@Override
			public void run() {
				try {
					List<String> value = request(address, "ProgramList", "UserName=" + URLEncoder.encode(user, "UTF-8"));
					if ("1".equals(value.get(0))) {
						// Drops the status entry, so ["1","News","Sport"] becomes
						// ["News","Sport"].
						final List<String> list = value.subList(1, value.size());
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// programList is replaced and the listener runs on the main
								// thread, the same thread as the screens that read them.
								programList.clear();
								programList.addAll(list);
								if (programListener != null) {
									programListener.run();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 请求 http://address/...MobileServlet?function=...，form 不为null时以表单POST，返回回复xml中的各个值
	 */
	public static List<String> request(String address, String function, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + address + SERVLET + function).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Without a form the request stays a GET; setDoOutput(true) switches HttpURLConnection to
		// POST.
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		// An error status makes getInputStream throw, and the exception reaches the caller.
		InputStream in = conn.getInputStream();
		UploadHandler handler = new UploadHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		in.close();
		return handler.getValue();
	}
}
