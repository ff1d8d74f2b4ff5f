/*
 * Sends a registration request through ThreadService.send with emailStr added. emailStr, username,
 * password and serverAddress must be set before startThread.
 */
package com.garvavia.cn.service;

import com.garvavia.cn.anqing.EnrollAccActivity;

/**
 * 注册：同 ThreadService，多一个邮箱。结果：1 成功，3 连不上服务器，10 用户已存在，11 邮箱已使用。
 */
public class EnrollAccService extends ThreadService {
	public static String emailStr;

	public static void startThread() {
		send(EnrollAccActivity.UI_ENROLLACC_STATUS, "Register", emailStr);
	}
}
