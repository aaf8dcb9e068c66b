/*
 * Holds font attributes in a JSON object: each setter puts one key, and each getter reads it back
 * with a default when it is absent. The defaults are false for flags, Settings.NULL_INTEGER for
 * numbers, and null for strings and the underline. Superscript and subscript share the single
 * vertAlign key. The color getter passes the stored string through Colors.toRGBString instead of
 * returning it raw.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Font;
import com.obrifen.client.api.Settings;
import com.obrifen.util.Colors;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

import org.apache.commons.lang3.text.WordUtils;

class KFont implements Font, JSONAware, Serializable {

	/**
	 * This is either a fresh object or the one passed in, which is wrapped without copying, so
	 * changes made through this font show in that object.
	 */
	private final JSONObject _json;

	KFont() {
		this._json = new JSONObject(16);
	}

	KFont(JSONObject json) {
		this._json = json;
	}

	@Override
	public void setName(String name) {
		this._json.put("name", name);
	}

	@Override
	public void setCharset(int charset) {
		this._json.put("charset", charset);
	}

	@Override
	public void setFamily(int family) {
		this._json.put("family", family);
	}

	@Override
	public void setSize(int size) {
		this._json.put("size", size);
	}

	@Override
	public void setColor(String color) {
		this._json.put("color", color);
	}

	@Override
	public void setBold(boolean enable) {
		this._json.put("bold", enable);
	}

	@Override
	public void setItalic(boolean enable) {
		this._json.put("italic", enable);
	}

	@Override
	public void setStrike(boolean enable) {
		this._json.put("strike", enable);
	}

	@Override
	public void setOutline(boolean enable) {
		this._json.put("outline", enable);
	}

	@Override
	public void setShadow(boolean enable) {
		this._json.put("shadow", enable);
	}

	@Override
	public void setCondense(boolean enable) {
		this._json.put("condense", enable);
	}

	@Override
	public void setExtend(boolean enable) {
		this._json.put("extend", enable);
	}

	@Override
	public void setSuperscript(boolean enable) {
		// Shares vertAlign with setSubscript, so the last call wins. setSuperscript(true) after
		// setSubscript(true) leaves only superscript, and setSuperscript(false) writes baseline,
		// which also clears a subscript.
		this._json.put("vertAlign", enable ? "superscript" : "baseline");
	}

	@Override
	public void setSubscript(boolean enable) {
		this._json.put("vertAlign", enable ? "subscript" : "baseline");
	}

	@Override
	public void setUnderline(Underline underline) {
		this._json.put("underline", underline);
	}

	@Override
	public void setScheme(String scheme) {
		this._json.put("scheme", scheme);
	}

	@Override
	public String getName() {
		return (String) this._json.get("name");
	}

	@Override
	public int getCharset() {
		// An int cannot be null, so a missing charset comes back as Settings.NULL_INTEGER. Callers
		// must check for that value before treating the result as a real charset.
		Integer charset = (Integer) this._json.get("charset");
		if (charset == null) {
			return Settings.NULL_INTEGER;
		}
		return charset;
	}

	@Override
	public int getFamily() {
		Integer family = (Integer) this._json.get("family");
		if (family == null) {
			return Settings.NULL_INTEGER;
		}
		return family;
	}

	@Override
	public int getSize() {
		Integer size = (Integer) this._json.get("size");
		if (size == null) {
			return Settings.NULL_INTEGER;
		}
		return size;
	}

	@Override
	public String getColor() {
		// The stored color is run through Colors.toRGBString, so the result can differ from the
		// string given to setColor.
		return Colors.toRGBString((String) this._json.get("color"));
	}

	@Override
	public boolean isBold() {
		Boolean bold = (Boolean) this._json.get("bold");
		if (bold == null) {
			return false;
		}
		return bold;
	}

	@Override
	public boolean isItalic() {
		Boolean italic = (Boolean) this._json.get("italic");
		if (italic == null) {
			return false;
		}
		return italic;
	}

	@Override
	public boolean isStrike() {
		Boolean strike = (Boolean) this._json.get("strike");
		if (strike == null) {
			return false;
		}
		return strike;
	}

	@Override
	public boolean isOutline() {
		Boolean outline = (Boolean) this._json.get("outline");
		if (outline == null) {
			return false;
		}
		return outline;
	}

	@Override
	public boolean isShadow() {
		Boolean shadow = (Boolean) this._json.get("shadow");
		if (shadow == null) {
			return false;
		}
		return shadow;
	}

	@Override
	public boolean isCondense() {
		Boolean condense = (Boolean) this._json.get("condense");
		if (condense == null) {
			return false;
		}
		return condense;
	}

	@Override
	public boolean isExtend() {
		Boolean extend = (Boolean) this._json.get("extend");
		if (extend == null) {
			return false;
		}
		return extend;
	}

	@Override
	public boolean isSuperscript() {
		String superscript = (String) this._json.get("vertAlign");
		if (superscript == null) {
			return false;
		}
		// The match ignores case, so SuperScript read from parsed JSON also counts, while baseline
		// or subscript gives false.
		return "superscript".equalsIgnoreCase(superscript);
	}

	@Override
	public boolean isSubscript() {
		String subscript = (String) this._json.get("vertAlign");
		if (subscript == null) {
			return false;
		}
		return "subscript".equalsIgnoreCase(subscript);
	}

	@Override
	public Underline getUnderline() {
		Object value = this._json.get("underline");
		// setUnderline stores the enum itself; a value parsed from JSON is a string
		if (value == null || value instanceof Underline) {
			return (Underline) value;
		}
		// The first letter of the stored string is capitalized to form the constant name, so
		// single is read as Single. valueOf throws IllegalArgumentException when no constant
		// matches.
		return Underline.valueOf(WordUtils.capitalize((String) value));
	}

	@Override
	public String getScheme() {
		return (String) this._json.get("scheme");
	}


	@Override
	public String toString() {
		return toJSONString();
	}

	@Override
	public String toJSONString() {
		return this._json.toJSONString();
	}
}
