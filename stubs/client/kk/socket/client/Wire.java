/*
 * Stand-in for the repackaged socket.io client the library was built against, which no registry
 * serves: a thin bridge that hands the work to io.socket:socket.io-client, with only the members
 * the client calls.
 */
package kk.socket.client;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONTokener;

import kk.json.JSONArray;
import kk.json.JSONObject;
import kk.json.JSONValue;

/**
 * Turns the org.json values of io.socket into kk.json values and back.
 */
public final class Wire {

	private Wire() {
	}

	/**
	 * Converts every argument that arrives: org.json objects and arrays become kk.json ones all
	 * the way down, JSONObject.NULL becomes null and an io.socket Ack becomes a kk Ack.
	 */
	static Object[] fromWire(Object[] args) {
		Object[] result = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof io.socket.client.Ack) {
				io.socket.client.Ack ack = (io.socket.client.Ack) args[i];
				result[i] = (Ack) values -> ack.call(toWire(values));
			} else {
				result[i] = toProject(args[i]);
			}
		}
		return result;
	}

	/**
	 * Converts one org.json value; numbers keep their Integer, Long or Double type.
	 */
	@SuppressWarnings("unchecked")
	public static Object toProject(Object value) {
		if (value == org.json.JSONObject.NULL) {
			return null;
		}
		try {
			if (value instanceof org.json.JSONObject) {
				org.json.JSONObject json = (org.json.JSONObject) value;
				JSONObject<String, Object> result = new JSONObject<>(json.length() * 2);
				for (Iterator<?> it = json.keys(); it.hasNext();) {
					String key = (String) it.next();
					result.put(key, toProject(json.get(key)));
				}
				return result;
			}
			if (value instanceof org.json.JSONArray) {
				org.json.JSONArray json = (org.json.JSONArray) value;
				JSONArray<Object> result = new JSONArray<>();
				for (int i = 0; i < json.length(); i++) {
					result.add(toProject(json.get(i)));
				}
				return result;
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return value;
	}

	/**
	 * Parses JSON text into kk.json values.
	 */
	public static Object parse(String text) {
		try {
			return toProject(new JSONTokener(text).nextValue());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Writes each argument as JSONValue does and hands io.socket the org.json value of that text.
	 */
	static Object[] toWire(Object[] args) {
		Object[] result = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			try {
				result[i] = args[i] == null ? org.json.JSONObject.NULL
						: new JSONTokener(JSONValue.toJSONString(args[i])).nextValue();
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return result;
	}
}
