/*
 * Implements AsyncCache with one file per key in a single folder, read back by Java
 * deserialization. The async methods run the sync ones on the shared executor. Sync and async
 * calls on the same key are not ordered against each other. Failures are logged and turned into
 * null or false, never thrown.
 */
package com.g17.game.sdk.utils.cache;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Each value is Java-serialized into a file named by its key in the folder given. asyncPut
 * serializes at once, so later changes to the value are not written, and queues only the write.
 */
public class SerializationCache<V extends Serializable> implements AsyncCache<String, V> {

	public static final String TAG = "SerializationCache";

	private File dirFile;

	public SerializationCache(String dirName) {
		dirFile = new File(dirName);
	}

	/**
	 * The key is used as the file name as is, so it must be a valid single file name.
	 */
	private File getFile(String key) {
		return new File(dirFile, key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (V) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			Log.w(TAG, "can't read " + file, e);
			return null;
		}
	}

	/**
	 * A timeout of -1 turns off expiry; otherwise a file at least timeout ms old is deleted and
	 * null is returned.
	 */
	@Override
	public V get(String key, long timeout) {
		File file = getFile(key);
		// Example: with a timeout of 60000, a file last written 90 s ago is deleted and null is
		// returned; a file 30 s old is read normally.
		if (timeout != -1 && file.exists() && System.currentTimeMillis() - file.lastModified() >= timeout) {
			file.delete();
			return null;
		}
		return get(key);
	}

	@Override
	public String getPath(String key) {
		return getFile(key).getAbsolutePath();
	}

	@Override
	public boolean put(String key, V value) {
		byte[] bytes = toBytes(value);
		// A value that cannot be serialized returns false before any file is touched.
		return bytes != null && write(key, bytes);
	}

	@Override
	public void remove(String key) {
		getFile(key).delete();
	}

	@Override
	public void clear() {
		// listFiles gives null when the folder does not exist, and then there is nothing to clear.
		File[] files = dirFile.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Override
	public void asyncClear() {
		executor.execute(new Runnable() {
			public void run() {
				clear();
			}
		});
	}

	@Override
	public void asyncPut(final String key, V value) {
		// Bytes are taken on the calling thread; a value that cannot be serialized is dropped
		// without queuing any write.
		final byte[] bytes = toBytes(value);
		if (bytes != null) {
			executor.execute(new Runnable() {
				public void run() {
					write(key, bytes);
				}
			});
		}
	}

	@Override
	public void asyncRemove(final String key) {
		executor.execute(new Runnable() {
			public void run() {
				remove(key);
			}
		});
	}

	private byte[] toBytes(V value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			Log.w(TAG, "can't serialize " + value, e);
			return null;
		}
		return bytes.toByteArray();
	}

	private boolean write(String key, byte[] bytes) {
		// The folder is created on each write, since clear and the constructor never create it.
		dirFile.mkdirs();
		try (OutputStream out = new FileOutputStream(getFile(key))) {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			Log.w(TAG, "can't write " + key, e);
			return false;
		}
	}
}
