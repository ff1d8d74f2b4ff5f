/*
 * Streams a file from an address to the external storage root and reports the growing byte count
 * to a ProgressDialog.
 */
package com.garvavia.cn.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载最新的apk
 */
public class DownloadManager {

	/**
	 * 下载apk到sd卡，同时更新进度对话框
	 */
	public static File downloadApk(String path, ProgressDialog pd) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		// The name is the text after the last "/", so "a/b/app.apk" gives "app.apk". An existing
		// file with that name is overwritten.
		File file = new File(Environment.getExternalStorageDirectory(),
				path.substring(path.lastIndexOf("/") + 1));
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// Progress is cumulative bytes, measured against the max taken from the content
			// length.
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
