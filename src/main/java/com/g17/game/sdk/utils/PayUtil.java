/*
 * Provides hex-encoded message digests, a SHA-1 signature over an object's fields read by
 * reflection, and an app-registration broadcast. getDefaultSignature sorts the class's declared
 * fields by name, concatenates the key with name|value pairs, then hashes the text through
 * getSHA1, encrypt and bytes2Hex. register(Context, String) hands an action and app key to
 * sendBroadcast, which adds package extras and requires a permission of receivers.
 */
package com.g17.game.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class PayUtil {


	/**
	 * Emits two lowercase hex characters per byte: {0x0A, -1} gives "0a" (a single "a" padded with
	 * 0) and "ff" (-1 & 0xFF is 255), so "0aff". An empty array yields "".
	 */
	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}

			des += tmp;
		}
		return des;
	}

	/**
	 * An empty encName falls back to MD5. An unknown algorithm prints a message and returns null.
	 * getBytes uses the platform default charset, so non-ASCII input can hash differently under
	 * different defaults.
	 */
	public static String encrypt(String strSrc, String encName) {
		MessageDigest md = null;
		String strDes = null;

		byte[] bt = strSrc.getBytes();
		try {
			if (encName.equals("")) {
				encName = "MD5";
			}
			md = MessageDigest.getInstance(encName);
			md.update(bt);
			strDes = bytes2Hex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Invalid algorithm.");
			return null;
		}
		return strDes;
	}

	public static String getDefaultSignature(Class<?> clazz, Object object,
			String privateKey) throws Exception {
		// getDeclaredFields has no fixed order, so the sort by name keeps the signature stable;
		// inherited fields are not included.
		Field[] fields = clazz.getDeclaredFields();
		Arrays.sort(fields, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((Field) o1).getName().compareTo(((Field) o2).getName());
			}
		});

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i != fields.length; i++) {
			// The key is added before every field, even one whose value is null. For fields a=1
			// and b=null with key K the text is "Ka|1|K".
			sb.append(privateKey);

			Field field = fields[i];
			// Lets private fields be read; field.get throws if object is not an instance of clazz.
			field.setAccessible(true);
			Object o = field.get(object);

			if (o != null) {
				sb.append(field.getName()).append("|").append(o.toString())
						.append("|");
			}
		}
		return getSHA1(sb.toString());
	}

	public static String getSHA1(String src) {
		return encrypt(src, "SHA-1");
	}
	
	
	
	
	public static void register(Context context) {
	}

	/**
	 * 注册第三方应用到新浪微博客户端中。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param appKey
	 *            授权时使用的 AppKey
	 */
	public static void register(Context context, String appKey) {
		String action = "com.sina.weibo.sdk.Intent.ACTION_WEIBO_REGISTER";
		sendBroadcast(context, action, appKey, null, null);
	}

	/**
	 * Sends to every receiver of the action unless callingPkg is non-empty. Entries in extras are
	 * added after the fixed ones, so a duplicate key in extras replaces the fixed value. Only
	 * receivers holding the named permission get the broadcast.
	 */
	public static void sendBroadcast(Context context, String action,
			String appKey, String callingPkg, Bundle extras) {
		Intent intent = new Intent(action);
		String appPackage = context.getPackageName();
		intent.putExtra("_weibo_sdkVersion", 22);
		intent.putExtra("_weibo_appPackage", appPackage);
		intent.putExtra("_weibo_appKey", appKey);
		intent.putExtra("_weibo_flag", 538116905);
		if (!TextUtils.isEmpty(callingPkg)) {
			intent.setPackage(callingPkg);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.sendBroadcast(intent,
				"com.sina.weibo.permission.WEIBO_SDK_PERMISSION");
	}

	public static String getSign(Context context, String pkgName) {
		return "";
	}
}
