/*
 * Holds a stop's color and position in a JSON object and serializes it, with toString returning
 * the same text as toJSONString.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Stop;

import kk.json.JSONAware;
import kk.json.JSONObject;

/**
 * JSON-backed implementation of {@link com.obrifen.client.api.Stop}
 *
 */
class KStop implements Stop, JSONAware {

   	private JSONObject _json = new JSONObject(2);

	@Override
	public void setColor(String color) {
		_json.put("color", color);
	}

	@Override
	public void setPosition(int position) {
		_json.put("position", position);
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	@Override
	public String toJSONString() {
		// With neither setter called, this returns null rather than an empty JSON object.
		return _json.isEmpty() ? null : _json.toJSONString();
	}
}
