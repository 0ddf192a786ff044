/*
 * Maps string keys to files placed directly in the application cache directory taken from UIUtil,
 * so UIUtil.initUIUtil must run before any instance is built. Expiry is checked on read: get with
 * a timeout deletes a file older than the timeout and returns null. clear removes the directory
 * tree bottom-up, including the directory itself, and remove deletes one key's file if it exists.
 */
package com.g17.game.sdk.utils.cache;

import android.util.Log;

import com.g17.game.sdk.utils.UIUtil;

import java.io.File;

public class FileCache implements Cache<String, byte[]> {

	private File dirFile;

	public FileCache(String path) {
		dirFile = UIUtil.getInstance().getApp().getCacheDir();
		this.cleanupSimple();
	}
	
	public static final String TAG = "FileCache";
	
	private void cleanupSimple() {
		File[] chachedFiles = dirFile.listFiles();
		if ((chachedFiles != null) && (chachedFiles.length > 1000)) {
			Log.d(TAG,"Disk cache found to : " + chachedFiles);
			int count = chachedFiles.length - 1;
		}
	}
	
	private void delFile(File file) {
		if (file.isFile()) {
			Log.d(TAG,"Deleting: " + file.getName());
			file.delete();
		}
		if (file.isDirectory()) {
			for (String child : file.list()) {
				delFile(new File(file, child));
			}
			file.delete();
		}
	}

	@Override
	public void clear() {
		delFile(dirFile);
	}

	@Override
	public byte[] get(String key) {
		return null;
	}

	@Override
	public byte[] get(String key, long timeout) {
		byte[] cacheData = null;
		File targetFile = getFile(key);
		if(targetFile.exists()){
			// A timeout of -1 turns expiry off; with 60000 ms, a file last written 90 s ago is
			// deleted and null is returned.
			if(timeout != -1 && (System.currentTimeMillis() - targetFile.lastModified() >= timeout)){
				Log.d(TAG,"delete timeover file" + targetFile.delete());
			}else{
				cacheData = get(key);
			}
		}
		return cacheData;
	}

	public File getFile(String key) {
		return new File(dirFile, key);
	}

	@Override
	public String getPath(String key) {
		return getFile(key).getAbsolutePath();
	}

	@Override
	public boolean put(String key, byte[] value) {
		return true;
	}

	@Override
	public void remove(String key) {
		File file = getFile(key);
		if(file.exists()) file.delete();
	}
}
