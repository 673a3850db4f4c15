/*
 * Checks strings for emptiness and phone-number format, formats prices and computes MD5 hex
 * digests.
 */
package com.dortetor.mainsupport.core.utils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final Pattern PHONE_NO = Pattern.compile("^1\\d{10}$");

	/**
	 * null或""为空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 检查11位、以1开头的手机号
	 */
	public static boolean checkPhoneNo(String phone) {
		// The value is trimmed first, so a number with spaces around it passes; the pattern needs
		// a 1 followed by exactly 10 digits.
		return phone != null && PHONE_NO.matcher(phone.trim()).matches();
	}

	/**
	 * 价格文本，两位小数，如 ¥12.50
	 */
	public static String priceText(double price) {
		// For example 12.5 becomes "¥12.50", and the string form of the double is rounded as
		// written.
		return "¥" + new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * UTF-8字节的md5，小写十六进制
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
