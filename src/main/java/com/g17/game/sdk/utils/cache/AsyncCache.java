/*
 * Extends Cache with non-blocking clear, put and remove; the executor field is implicitly static,
 * so all implementations share one pool.
 */
package com.g17.game.sdk.utils.cache;

import com.g17.game.sdk.utils.resource.ThreadPoolFactory;

import java.util.concurrent.ThreadPoolExecutor;

public interface AsyncCache<K, V> extends Cache<K, V>{
	
	ThreadPoolExecutor executor = ThreadPoolFactory.createInstance();
	void asyncClear();

	void asyncPut(K key, V value);
	void asyncRemove(K key);
}
