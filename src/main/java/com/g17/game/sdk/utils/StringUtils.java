/*
 * String helpers for UTF-8 URL encoding and decoding, joining arrays with a delimiter, and
 * normalising and masking 11-digit mobile numbers. isUserNumber first strips country-code prefixes
 * through formatMobile, then matches the result against its pattern.
 */
package com.g17.game.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {

	private static final String ENCODE_UTF8 = "utf-8";

	/**
	 * 通过UTF-8 URL编码封装方法
	 * 
	 * @param src
	 *            需要转换的字符串
	 */
	public static String urlEncode(String src) {
		try {
			// URLEncoder turns a space into "+". On failure the exception text is returned in
			// place of the result, so a caller cannot tell the two apart.
			return URLEncoder.encode(src, ENCODE_UTF8);
		} catch (UnsupportedEncodingException e) {
			return e.toString();
		}
	}

	/**
	 * 通过UTF-8 URL解码封装方法
	 * 
	 * @param src
	 *            需要转换的字符串
	 */
	public static String urlDecode(String src) {
		try {
			return URLDecoder.decode(src, ENCODE_UTF8);
		} catch (UnsupportedEncodingException e) {
			return e.toString();
		}
	}

	/**
	 * A null or empty array gives "". Null elements appear as "null", and {1, 2, 3} with "," gives
	 * "1,2,3".
	 */
	public static String arrayToDelimitedString(Object[] a, String del) {
		if (a == null || a.length == 0)
			return "";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			if (i > 0)
				b.append(del);
			b.append(a[i]);
		}
		return b.toString();
	}

	public static String formatMobile(String mobile) {
		if ((mobile == null) || (mobile.equals(""))) {
			return "";
		}
		// 去掉+86及86前缀
		if (mobile.startsWith("+86")) {
			mobile = mobile.substring(3);
		}
		// A loop, not an if, so repeated prefixes all go: "+868612" becomes "8612" after the "+86"
		// step, then "12". A number that itself begins with 86 loses those digits too.
		while (mobile.startsWith("86")) {
			mobile = mobile.substring(2);
		}
		return mobile;
	}

	/**
	 * A null or empty input becomes "" and fails the match; otherwise exactly 11 digits starting
	 * with 1 are required after prefix stripping.
	 */
	public static boolean isUserNumber(String cellphone) {
		cellphone = StringUtils.formatMobile(cellphone);
		String regexCellphone = "^1[0-9]{10}$";
		return cellphone.matches(regexCellphone);
	}

	public static String hidePhoneNumberWithStar(String mobile) {
		// Only an 11-character trimmed value is masked, keeping 3 leading and 4 trailing
		// characters: "abcdefghijk" becomes "abc****hijk". Any other input is returned as given,
		// untrimmed.
		if (mobile != null && mobile.trim().length() == 11) {
			try {
				mobile = mobile.trim();
				mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mobile;
	}
}
