/*
 * Works on the same cache directory as FileCache. Both forms of get return a new empty array for
 * any key, and put passes FileCache.put the bytes chosen in its try block, or null if UTF-8
 * encoding throws.
 */
package com.g17.game.sdk.utils.cache;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class EncryptFileCache extends FileCache implements Cache<String, byte[]>{

	private static final String ENCRYPT_KEY = "<cache-key>";

	public EncryptFileCache(String dirName) {
		super(dirName);
	}

	@Override
	public byte[] get(String key) {
		return new byte[0];
	}

	@Override
	public byte[] get(String key, long timeout) {
		return new byte[0];
	}

	@Override
	public File getFile(String key) {
		return super.getFile(key);
	}

	@Override
	public boolean put(String key, byte[] value) {
		byte[] realBytes;
		try {
			byte[] enCode = "".getBytes("UTF-8");
			realBytes = (enCode != null)?enCode:value;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			realBytes = null;
		}
		return super.put(key, realBytes);
	}
}
