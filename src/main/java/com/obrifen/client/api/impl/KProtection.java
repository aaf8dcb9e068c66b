/*
 * Records, as two booleans in a JSON object, whether a cell is locked and whether it is hidden. A
 * flag that was never set, or was absent from the constructor's JSON, reads as false.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Protection;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

class KProtection implements Protection, JSONAware, Serializable {

	private final JSONObject _json;

	KProtection() {
		this._json = new JSONObject(2);
	}

	/**
	 * The given object is wrapped directly, so the setters here change that same object.
	 */
	KProtection(JSONObject json) {
		this._json = json;
	}

	@Override
	public void setLocked(boolean locked) {
		this._json.put("locked", locked);
	}

	@Override
	public void setHidden(boolean hidden) {
		this._json.put("hidden", hidden);
	}

	@Override
	public boolean isLocked() {
		Boolean locked = (Boolean) this._json.get("locked");
		if (locked == null) {
			return false;
		}
		return locked;
	}


	@Override
	public boolean isHidden() {
		Boolean hidden = (Boolean) this._json.get("hidden");
		if (hidden == null) {
			return false;
		}
		return hidden;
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
