/*
 * A fixed pair of one key and one value, set once by the constructor.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import java.io.Serializable;

/**
 * One key with its value.
 */
public class KeyValueData<K, V> implements Serializable {

	private static final long serialVersionUID = 1923652406175210470L;

	private final K key;
	private final V value;

	/**
	 * Either argument may be null; nothing is checked.
	 */
	public KeyValueData(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
