/*
 * Checks a downloaded file against an expected MD5 before it is used.
 */
package com.g17.game.sdk.downloader;

import com.litesuits.http.utils.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadUtil {

	/**
	 * True when the file's MD5 (hex, any case) is md5.
	 */
	public static boolean checkMD5(String md5, File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			try (InputStream in = new FileInputStream(file)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}
			}
			// The digest is compared as hex text ignoring case; a null md5 never matches.
			return HexUtil.encodeHexStr(digest.digest()).equalsIgnoreCase(md5);
		} catch (IOException | NoSuchAlgorithmException e) {
			return false;
		}
	}
}
