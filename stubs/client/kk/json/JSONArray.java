/*
 * Stand-in for the small JSON library the client was built against, which no registry serves:
 * only the members the client calls.
 */
package kk.json;

import java.util.ArrayList;

/**
 * A JSON array: a list that writes itself as JSON.
 */
public class JSONArray<E> extends ArrayList<E> implements JSONAware {

	@Override
	public String toJSONString() {
		return JSONValue.toJSONString(this);
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
