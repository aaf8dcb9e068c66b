/*
 * Stores a hyperlink's address and display text in a JSON object. There is no type setter, so the
 * type comes only from JSON passed to the constructor.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Hyperlink;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

import org.apache.commons.lang3.text.WordUtils;

public class KHyperlink implements Hyperlink, JSONAware, Serializable {

	private final JSONObject _json;

	KHyperlink() {
		this._json = new JSONObject(2);
	}

	KHyperlink(JSONObject json) {
		this._json = json;
	}

	@Override
	public void setAddress(String address) {
		this._json.put("address", address);
	}

	@Override
	public String getAddress() {
		return (String) this._json.get("address");
	}

	@Override
	public HyperlinkType getType() {
		// Only a string is expected here, since no setter stores an enum. The string is
		// capitalized into the constant name, so url becomes Url, and an absent key yields null.
		String value = (String) this._json.get("type");
		if (value == null) {
			return null;
		}
		return HyperlinkType.valueOf(WordUtils.capitalize(value));
	}

	@Override
	public void setTextToDisplay(String textToDisplay) {
		this._json.put("textToDisplay", textToDisplay);
	}

	@Override
	public String getTextToDisplay() {
		return (String) this._json.get("textToDisplay");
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
