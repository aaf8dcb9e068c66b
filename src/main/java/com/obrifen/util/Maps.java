package com.obrifen.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility to build Java maps.
 */
public final class Maps {

	/**
	 * Builds a new mutable map from alternating keys and values, for example
	 * toMap("bookName", name, "sheetIdx", 0). Null values are kept.
	 * @param keysAndValues key, value, key, value, ...
	 * @return a new map holding the pairs
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> toMap(Object... keysAndValues) {
		if (keysAndValues.length % 2 != 0)
			throw new IllegalArgumentException("keys and values must come in pairs");
		Map<K, V> map = new HashMap<>(keysAndValues.length);
		for (int j = 0; j < keysAndValues.length; j += 2) {
			map.put((K) keysAndValues[j], (V) keysAndValues[j + 1]);
		}
		return map;
	}
}
