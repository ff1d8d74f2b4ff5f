package com.garvavia.cn.service;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Result codes: 1 ready, 2 incomplete file, 3 status not 200, 4 exception. back and count are
 * each call's own, so downloads running at once don't judge each other's files.
 */
public class DownloadXmlTOLocal {

	static public int downloadXml(String path) {
		// 4:程序发生异常 3:返回的状态码不为200 2:下载的文件不完整 1：准备就绪
		int back;
		int count;
		File mFile = null;
		try {
			// The folder is only created when storage is mounted. Otherwise createTempFile throws
			// and the result is 4.
			String dir = Environment.getExternalStorageDirectory() + "/" + "AnQing"+"/"+"XML1";
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// 创建文件夹
				File file = new File(dir);
				if (!file.exists()) {
					file.mkdirs();
				}
			}

			// The download goes to a temp file of its own, so a partial file never replaces the
			// finished one and two downloads started in the same millisecond never share a file.
			String filename = "jwzt"
					+ String.valueOf(System.currentTimeMillis());
			mFile = File.createTempFile(filename, null, new File(dir));

			URL url = new URL(path);
			System.out.println("  paht: " + path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true); // 允许从连接读取数据
			// Reads time out after 5 s and connecting after 6 s.
			conn.setReadTimeout(5 * 1000);
			conn.setConnectTimeout(6 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
			System.out.println(conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				count = conn.getContentLength();
				System.out.println(" ----------  count: " + count);
				InputStream in = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(mFile);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				in.close();
				
				// A Content-Length of -1 (unknown) lets any size pass. The finished file is named
				// path.hashCode()+".xml", so one URL always maps to the same file.
				if (count <= mFile.length()) {
					File newsFile = new File(dir, String.valueOf(path.hashCode()) + ".xml");
					mFile.renameTo(newsFile);
					back = 1;
				} else {
					mFile.delete();
					back = 2;
				}
			} else {
				// 返回码不是200 --> 发生错误
				if (mFile.exists()) {
					mFile.delete();
				}
				back = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(".....IOException");
			// A temp file already created is not left behind.
			if (mFile != null) {
				mFile.delete();
			}
			back = 4;
		}
		return back;

	}

	
}
