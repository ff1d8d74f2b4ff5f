package com.garvavia.cn.anqing;

import android.os.Environment;

/**
 * 公共地址和名称
 */
public class PublishIdel {

	/** 偏好设置文件名 */
	public static final String NAME = "anqing";
	/** 内容服务器地址 */
	public static final String getBase = "http://phone.station.example/";
	/** 首页xml地址 */
	public static final String PATHFORLOAD = getBase + "manualXml/main.xml";
	/** 版本更新信息地址 */
	public static final String UPDATES = getBase + "update/update.xml";
	/** DownloadXmlTOLocal 保存xml的目录 */
	public static final String getDir = Environment.getExternalStorageDirectory() + "/AnQing/XML1/";
}
