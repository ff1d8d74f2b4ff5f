package com.socket.yaosound;

/**
 * 摇动服务器的请求类型。
 */
public class AppContacts {

	/** 点播时摇动：请求里带上正在播放的节目。 */
	public static final int swing_two_type = 2;
}
