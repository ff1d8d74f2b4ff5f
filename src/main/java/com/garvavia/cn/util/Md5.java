/*
 * Hashes a string's UTF-8 bytes with MessageDigest and writes the 16-byte digest as 32 hex
 * characters.
 */
package com.garvavia.cn.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，用于播放地址的鉴权串。
 */
public class Md5 {

	/** 字符串（UTF-8）的MD5，32位小写十六进制。 */
	public String getMD5ofStr(String inbuf) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(inbuf.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking after the shift undoes sign extension. Byte 0xFF is -1, -1 >> 4 is still
				// -1, and & 0xf gives 15, so the byte prints as "ff".
				hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
				hex.append(Character.forDigit(digest[i] & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these exceptions are rethrown
			// unchecked rather than declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
