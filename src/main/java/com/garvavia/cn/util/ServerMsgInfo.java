/*
 * Carries the byte count the server already holds for a file, kept as the string read from
 * sendUpRequest's reply.
 */
package com.garvavia.cn.util;

/**
 * 上传请求的回复
 */
public class ServerMsgInfo {

	private String breakpoints;// 服务器已收到的字节数

	public String getBreakpoints() {
		return breakpoints;
	}

	public void setBreakpoints(String breakpoints) {
		this.breakpoints = breakpoints;
	}
}
