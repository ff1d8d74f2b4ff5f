/*
 * Service that, when started, checks on a worker thread whether the cached main XML file exists
 * and only then downloads a fresh copy from PublishIdel.PATHFORLOAD on a second thread. When the
 * download returns 1 it sends a sticky broadcast with action cn.jwzt.load_over so listeners can
 * reload the file. The service never binds and never stops itself.
 */
package com.garvavia.cn.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.garvavia.cn.anqing.PublishIdel;

import java.io.File;

public class LoadMainService extends Service {

	private File mainFile;
	private String url = PublishIdel.PATHFORLOAD;
	/**
	 * Must match the name DownloadXmlTOLocal renames into: the same folder plus the
	 * String.hashCode of the same URL with an .xml suffix.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/" + "AnQing"+"/"+"XML1"+"/"+String.valueOf(url.hashCode())+".xml";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("startCommand");
		new Thread(new Thread() {
			public void run() {

				// 直指定路径就行了
				mainFile = new File(path);

				// When no cached file exists yet, nothing is downloaded here.
				if (mainFile.exists()) {
					// 更新路径
					new Thread(new Thread() {
						public void run() {
							
							// 服务器地址 更新路径
							int i = DownloadXmlTOLocal.downloadXml(url);
							
							// 下载成功
							if (1 == i) {
								if (1 == i) { // 更新成功
									// 发送更新xml的通知 
									Intent loadOver = new Intent();
									loadOver.setAction("cn.jwzt.load_over");
									// Sticky, so a receiver registered after the send still gets
									// the last load_over intent.
									sendStickyBroadcast(loadOver);
								}
							}
							super.run();
						};
					}).start();
				}
				super.run();
			}

		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

}
