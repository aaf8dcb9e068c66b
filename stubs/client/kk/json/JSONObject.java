/*
 * Stand-in for the small JSON library the client was built against, which no registry serves:
 * only the members the client calls.
 */
package kk.json;

import java.util.HashMap;

/**
 * A JSON object: a map that writes itself as JSON.
 */
public class JSONObject<K, V> extends HashMap<K, V> implements JSONAware {

	public JSONObject() {
		super();
	}

	public JSONObject(int initialCapacity) {
		super(initialCapacity);
	}

	public JSONObject(K key, V value) {
		super(2);
		put(key, value);
	}

	@Override
	public String toJSONString() {
		return JSONValue.toJSONString(this);
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
