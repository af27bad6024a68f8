package de.obvitix.mobile.android.spedionapp.model.data;

import java.util.ArrayList;

/**
 * Key/value pairs in the order they were added; a key may occur more than once.
 */
public class KeyValueDataList<K, V> extends ArrayList<KeyValueData<K, V>> {

	private static final long serialVersionUID = -4521098623780916735L;
}
