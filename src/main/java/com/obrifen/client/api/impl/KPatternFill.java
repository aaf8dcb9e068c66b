/*
 * Holds a pattern fill as a JSON object, with its pattern type and its foreground and background
 * colors under the patternType, fgColor and bgColor keys. Colors are stored and returned as given,
 * with no conversion.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Fill;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

import org.apache.commons.lang3.text.WordUtils;

class KPatternFill implements Fill.PatternFill, JSONAware, Serializable {

	private final JSONObject _json;

	KPatternFill() {
		this._json = new JSONObject(3);
	}

	KPatternFill(JSONObject json) {
		this._json = json;
	}

	@Override
	public void setPatternType(PatternType patternType) {
		this._json.put("patternType", patternType);
	}

	@Override
	public void setForegroundColor(String fgColor) {
		this._json.put("fgColor", fgColor);
	}

	@Override
	public void setBackgroundColor(String bgColor) {
		this._json.put("bgColor", bgColor);
	}

	@Override
	public PatternType getPatternType() {
		Object value = this._json.get("patternType");
		// setPatternType stores the enum itself; a value parsed from JSON is a string
		if (value == null || value instanceof PatternType) {
			return (PatternType) value;
		}
		// The first letter of the stored string is capitalized to get the constant name, so solid
		// is looked up as Solid. An unknown name makes valueOf throw IllegalArgumentException.
		return PatternType.valueOf(WordUtils.capitalize((String) value));
	}

	@Override
	public String getForegroundColor() {
		return (String) this._json.get("fgColor");
	}

	@Override
	public String getBackgroundColor() {
		return (String) this._json.get("bgColor");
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
