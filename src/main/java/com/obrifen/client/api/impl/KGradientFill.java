/*
 * Builds gradient fill settings in a JSON object. Stops are made with createStop, filled in by the
 * caller, and appended with applyStop in call order.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Stop;

import java.util.List;

import kk.json.JSONArray;
import kk.json.JSONObject;

class KGradientFill {

	private final JSONObject _json;

	KGradientFill() {
		this._json = new JSONObject(7);
	}

	KGradientFill(JSONObject json) {
		this._json = json;
	}

	public void setGradientType(String gradientType) {
		this._json.put("gradientType", gradientType);
	}

	public void setDegree(int degree) {
		this._json.put("degree", degree);
	}

	public void setLeft(int left) {
		this._json.put("left", left);
	}

	public void setRight(int right) {
		this._json.put("right", right);
	}

	public void setTop(int top) {
		this._json.put("top", top);
	}

	public void setBottom(int bottom) {
		this._json.put("bottom", bottom);
	}

	public Stop createStop() {
		return new KStop();
	}

	public void clearStops() {
		this._json.remove("stops");
	}

	/**
	 * The stops array is created on first use. clearStops removes the key, so the next call here
	 * starts a new empty array.
	 */
	public void applyStop(Stop stop) {
		Object o = this._json.get("stops");
		if (o == null) {
			o = new JSONArray();
			this._json.put("stops", o);
		}
		((List) o).add(stop);
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	public String toJSONString() {
		// Returns null instead of an empty object when nothing has been set, so an untouched
		// gradient yields no JSON at all.
		return this._json.isEmpty() ? null : this._json.toJSONString();
	}
}
