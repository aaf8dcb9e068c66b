/*
 * Stand-in for the small JSON library the client was built against, which no registry serves:
 * only the members the client calls.
 */
package kk.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes Java values as JSON text.
 */
public class JSONValue {

	private JSONValue() {
	}

	/**
	 * Writes null, strings, numbers, booleans, maps, collections, arrays and JSONAware values;
	 * anything else is written as its quoted toString().
	 */
	public static String toJSONString(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	/**
	 * Appends <code>"key":value</code> to sb.
	 */
	public static void toJSONString(String key, Object value, StringBuilder sb) {
		quote(key, sb);
		sb.append(':');
		write(value, sb);
	}

	private static void write(Object value, StringBuilder sb) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			quote((String) value, sb);
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : value.toString());
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> entry = it.next();
				toJSONString(String.valueOf(entry.getKey()), entry.getValue(), sb);
				if (it.hasNext())
					sb.append(',');
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			Iterator<?> it = ((Collection<?>) value).iterator();
			while (it.hasNext()) {
				write(it.next(), sb);
				if (it.hasNext())
					sb.append(',');
			}
			sb.append(']');
		} else if (value.getClass().isArray()) {
			sb.append('[');
			for (int i = 0, len = Array.getLength(value); i < len; i++) {
				if (i > 0)
					sb.append(',');
				write(Array.get(value, i), sb);
			}
			sb.append(']');
		} else if (value instanceof JSONAware) {
			sb.append(((JSONAware) value).toJSONString());
		} else {
			quote(value.toString(), sb);
		}
	}

	private static void quote(String text, StringBuilder sb) {
		sb.append('"');
		for (int i = 0, len = text.length(); i < len; i++) {
			char c = text.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || (c >= 0x7f && c <= 0x9f) || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}
}
