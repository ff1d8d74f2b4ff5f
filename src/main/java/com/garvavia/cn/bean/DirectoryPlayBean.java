/*
 * Plain holder for one live channel: its name, image address, and play addresses for 3G and Wi-Fi,
 * filled through setters. All fields start as null, and the 3G address has only a setter here.
 */
package com.garvavia.cn.bean;

/**
 * 直播频道（live.xml里的一个program）。
 */
public class DirectoryPlayBean {

	private String name;
	private String imageurl;
	private String android_play_3g;
	private String android_play_wifi;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setAndroid_play_3g(String android_play_3g) {
		this.android_play_3g = android_play_3g;
	}

	public String getAndroid_play_wifi() {
		return android_play_wifi;
	}

	public void setAndroid_play_wifi(String android_play_wifi) {
		this.android_play_wifi = android_play_wifi;
	}
}
