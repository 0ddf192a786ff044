package com.g17.game.sdk.utils.cache;

/**
 * Methods marked must block finish their work before returning.
 */
public interface Cache<K,V> {
	/**
	 * must block
	 */
	V get(K key);

	/**
	 * must block
	 */
	V get(K key, long timeout);

	String getPath(K key);

	/**
	 * must block
	 */
	boolean put(K key, V value);


	/**
	 * must block
	 */
	void remove(K key);

	/**
	 * must block
	 */
	void clear();

}
