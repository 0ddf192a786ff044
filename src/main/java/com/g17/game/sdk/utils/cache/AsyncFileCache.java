/*
 * Runs FileCache's clear, put and remove as tasks on the shared AsyncCache executor, so callers
 * return at once and the boolean from put is dropped. Nothing signals when a task has finished, so
 * a read made right after asyncPut may not see the value.
 */
package com.g17.game.sdk.utils.cache;

import java.io.File;

public class AsyncFileCache extends FileCache implements AsyncCache<String, byte[]>{

	public AsyncFileCache(String dirName) {
		super(dirName);
	}

	@Override
	public void asyncClear() {
		executor.execute(new Runnable() {
			public void run() {
				AsyncFileCache.this.clear();
			}
		});
	}

	@Override
	public void asyncPut(final String key,final byte[] value) {
		executor.execute(new Runnable() {
			public void run() {
				AsyncFileCache.this.put(key,value);
			}
		});
	}

	@Override
	public void asyncRemove(final String key) {
		executor.execute(new Runnable() {
			public void run() {
				AsyncFileCache.this.remove(key);
			}
		});
	}
	
	@Override
	public File getFile(String key) {
		return super.getFile(key);
	}
}
