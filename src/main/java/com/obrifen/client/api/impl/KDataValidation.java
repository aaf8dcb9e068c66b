/*
 * Keeps a cell data-validation rule in a JSON object, and each property is read and written
 * straight through that object. Getters therefore see exactly what the setters or the parsed JSON
 * put there, and toJSONString emits the object unchanged. The enum getters accept either a
 * constant or a string, and turn a string into a constant name by capitalizing it. A missing
 * boolean key reads as false, and a missing string or enum reads as null.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.DataValidation;

import java.io.Serializable;
import java.util.Arrays;
import java.util.stream.Collectors;

import kk.json.JSONAware;
import kk.json.JSONObject;

import org.apache.commons.lang3.text.WordUtils;

class KDataValidation implements DataValidation, JSONAware, Serializable {

	/**
	 * This is the only state, and every property lives here under its JSON key. Several keys
	 * differ from the method names: ignoreBlank is stored as allowBlank, inCellDropdown as
	 * showDropDown, and the input text as prompt.
	 */
	private final JSONObject _json;

	KDataValidation() {
		this._json = new JSONObject(1);
	}

	KDataValidation(JSONObject json) {
		// The given object is wrapped, not copied, and the next line removes sqref from that same
		// object, so the caller's map also loses the key. No setter here puts sqref back, so
		// toJSONString does not emit it.
		this._json = json;
		this._json.remove("sqref");
	}
	@Override
	public void setType(Type type) {
		this._json.put("type", type);
	}
	@Override
	public Type getType() {
		Object value = this._json.get("type");
		// setType stores the enum itself; a value parsed from JSON is a string
		if (value == null || value instanceof Type) {
			return (Type) value;
		}
		// The string is split on underscores, each piece is capitalized, and the pieces are
		// joined, so whole_number is looked up as WholeNumber and list as List. valueOf throws
		// IllegalArgumentException when no constant has that name.
		return Type.valueOf(Arrays.stream(((String) value).split("_")).map(WordUtils::capitalize).collect(Collectors.joining()));
	}

	@Override
	public void setIgnoreBlank(boolean ignoreBlank) {
		this._json.put("allowBlank", ignoreBlank);
	}

	@Override
	public boolean isIgnoreBlank() {
		// An absent key reads as false, so a rule never given this flag reports that blanks are
		// not ignored.
		Boolean allowBlank = (Boolean) this._json.get("allowBlank");
		if (allowBlank == null) {
			return false;
		}
		return allowBlank;
	}

	@Override
	public void setInCellDropdown(boolean inCellDropdown) {
		this._json.put("showDropDown", inCellDropdown);
	}

	@Override
	public boolean isInCellDropdown() {
		Boolean showDropDown = (Boolean) this._json.get("showDropDown");
		if (showDropDown == null) {
			return false;
		}
		return showDropDown;
	}

	@Override
	public void setShowError(boolean showError) {
		this._json.put("showErrorMessage", showError);
	}

	@Override
	public boolean isShowError() {
		Boolean showErrorMessage = (Boolean) this._json.get("showErrorMessage");
		if (showErrorMessage == null) {
			return false;
		}
		return showErrorMessage;
	}

	@Override
	public void setShowInput(boolean showInput) {
		this._json.put("showInputMessage", showInput);
	}

	@Override
	public boolean isShowInput() {
		Boolean showInputMessage = (Boolean) this._json.get("showInputMessage");
		if (showInputMessage == null) {
			return false;
		}
		return showInputMessage;
	}

	@Override
	public void setAlertStyle(AlertStyle alertStyle) {
		this._json.put("errorStyle", alertStyle);
	}

	@Override
	public AlertStyle getAlertStyle() {
		Object value = this._json.get("errorStyle");
		if (value == null || value instanceof AlertStyle) {
			return (AlertStyle) value;
		}
		// Unlike getType, this does no underscore splitting; it only capitalizes, so a stored
		// warning is looked up as Warning.
		return AlertStyle.valueOf(WordUtils.capitalize((String) value));
	}

	@Override
	public void setErrorTitle(String errorTitle) {
		this._json.put("errorTitle", errorTitle);
	}

	@Override
	public String getErrorTitle() {
		return (String) this._json.get("errorTitle");
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this._json.put("error", errorMessage);
	}

	@Override
	public String getErrorMessage() {
		return (String) this._json.get("error");
	}

	@Override
	public void setInputTitle(String inputTitle) {
		this._json.put("promptTitle", inputTitle);
	}

	@Override
	public String getInputTitle() {
		return (String) this._json.get("promptTitle");
	}

	@Override
	public void setInputMessage(String inputMessage) {
		this._json.put("prompt", inputMessage);
	}

	@Override
	public void setFormula1(String formula1) {
		this._json.put("formula1", formula1);
	}

	@Override
	public String getFormula1() {
		return (String) this._json.get("formula1");
	}

	@Override
	public void setFormula2(String formula2) {
		this._json.put("formula2", formula2);
	}

	@Override
	public String getFormula2() {
		return (String) this._json.get("formula2");
	}

	@Override
	public void setOperator(Operator operator) {
		this._json.put("operator", operator);
	}

	@Override
	public Operator getOperator() {
		Object value = this._json.get("operator");
		if (value == null || value instanceof Operator) {
			return (Operator) value;
		}
		// Only the first letter of each whitespace-separated word is capitalized, so lessThan
		// becomes LessThan, while an underscored value keeps its underscores.
		return Operator.valueOf(WordUtils.capitalize((String) value));
	}

	@Override
	public String getInputMessage() {
		return (String) this._json.get("prompt");
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	@Override
	public String toJSONString() {
		// Serializes the whole backing object, including enums as the setters stored them and any
		// parsed keys that no getter reads.
		return this._json.toJSONString();
	}
}
