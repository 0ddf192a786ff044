/*
 * Holds key names for a plugin config file and looks up the default location of the SDK plugin jar
 * in the app's private files directory. It also reports the SDK version from SDKData.
 */
package com.g17.game.sdk.utils;

import android.content.Context;

import com.g17.game.sdk.api.bean.UpdateInfo;
import com.g17.game.sdk.bean.SDKData;

import java.io.File;

public class ConfigUtil {
	public static final String VERSION = "ver";
	public static final String DEXMD5 = "dexmd5";
	public static final String RESMD5 = "resmd5";
	public static final String DEXPATH = "dex";
	public static final String RESPATH = "res";
	public static final String configName = "config.property";

	public static String getSign(Object obj, String key) throws Exception {
		return "";
	}

	public static void clearConfigInfo() {
	}

	private static String getDefaultResDir(Context context) {
		// The directory is created on demand, so callers always get an existing path, unless
		// mkdirs fails.
		File file = new File(context.getFilesDir(), ".weibogamesdk/dex");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Returns null rather than a path when the jar has not been placed yet, so callers must handle
	 * null.
	 */
	private static String getDefaultPluginApkFile(Context context) {
		File file = new File(getDefaultResDir(context), "sinagame_sdk.jar");
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return null;
	}

	public static int getVersion() {
		return SDKData.sdkVersion;
	}

	public static String getResMD5(Context context) {
		return "";
	}

	public static String getResPath(Context context) {
		return "";
	}

	public static String getDexMD5(Context context) {
		return "";
	}

	public static String getDexPath(Context context) {
		return "";
	}

	public static String getDexPath(UpdateInfo updateInfo) {
		return "";
	}

	/**
	 * The dex entries are written before the res entries.
	 */
	public static void writeConfig(UpdateInfo cfg) {
		writeDexConfig(cfg);
		writeResConfig(cfg);
	}

	public static void writeDexConfig(UpdateInfo cfg) {
	}

	public static void writeResConfig(UpdateInfo cfg) {
	}
}
