/*
 * Wraps a JSON object holding one format string under the format key. It reads as null until set,
 * and toJSONString emits the object unchanged.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.NumberFormat;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

class KNumberFormat implements NumberFormat, JSONAware, Serializable {

	private final JSONObject _json;

	KNumberFormat() {
		this._json = new JSONObject(1);
	}

	KNumberFormat(JSONObject json) {
		this._json = json;
	}

	@Override
	public void setFormat(String format) {
		this._json.put("format", format);
	}

	@Override
	public String getFormat() {
		return (String) this._json.get("format");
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
