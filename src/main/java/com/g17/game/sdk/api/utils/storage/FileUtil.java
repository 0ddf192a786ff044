/*
 * Formats a byte count for display.
 */
package com.g17.game.sdk.api.utils.storage;

import java.util.Locale;

public class FileUtil {

	/**
	 * A byte count as text: "512B", "1.5KB", "12.3MB", "1.2GB".
	 */
	public static String sizeNormalize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = size / 1024.0;
		int unit = 0;
		// Example: 1536 becomes 1.5 and stops at KB. Division stops at GB, so 5 TB shows as
		// "5120.0GB". Negative input is below 1024 and shows as plain bytes.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}
}
