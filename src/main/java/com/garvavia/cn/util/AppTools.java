/*
 * Builds random digit strings from one shared Random.
 */
package com.garvavia.cn.util;

import java.util.Random;

public class AppTools {

	private static Random random = new Random();

	/**
	 * 生成length位随机串。type为字符种类，1为数字（应用只要数字）。
	 */
	public static String createRandomNum(int length, int type) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Each pass appends one digit from 0 to 9, so length 6 yields six digits and a length
			// of 0 or less yields "".
			buffer.append(random.nextInt(10));
		}
		return buffer.toString();
	}
}
