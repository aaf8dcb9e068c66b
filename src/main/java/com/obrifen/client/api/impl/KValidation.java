/*
 * Stores every Validation property as an entry in one wrapped JSONObject, usually under a key that
 * differs from the property name, such as ignoreBlank under "allowBlank" or alertStyle under
 * "errorStyle". Setters write straight into that object and getters read it back. Boolean getters
 * report false when the key is absent. String getters return whatever is stored, null when absent.
 * toString and toJSONString serialize that same object, so its entries are exactly the output.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Validation;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

class KValidation implements Validation, JSONAware, Serializable{
	
	/**
	 * Sole state. The JSON constructor keeps the caller's object, not a copy, so later edits on
	 * either side are seen by both.
	 */
	private final JSONObject _json;

	KValidation(){
		_json = new JSONObject(1);
	}
	KValidation(JSONObject json){
		_json = json;
		// Drops any "sqref" entry so it never appears in this object's output; since the object is
		// shared, the caller's object loses it too.
		_json.remove("sqref");
	}
	
	@Override
	public void setType(String type) {
		_json.put("type", type);
	}

	@Override
	public String getType() {
		return (String) _json.get("type");
	}

	@Override
	public void setIgnoreBlank(boolean ignoreBlank) {
		_json.put("allowBlank", ignoreBlank);
	}

	@Override
	public boolean isIgnoreBlank() {
		// A stored value that is not a Boolean makes this cast throw ClassCastException instead of
		// falling back to false.
		Boolean allowBlank = (Boolean) _json.get("allowBlank");
		if(allowBlank == null){
			return false;
		} else {
			return allowBlank;
		}
	}

	@Override
	public void setInCellDropdown(boolean inCellDropdown) {
		_json.put("showDropDown", inCellDropdown);
	}

	@Override
	public boolean isInCellDropdown() {
		Boolean showDropDown = (Boolean) _json.get("showDropDown");
		if(showDropDown == null){
			return false;
		} else {
			return showDropDown;
		}
	}

	@Override
	public void setShowError(boolean showError) {
		_json.put("showErrorMessage", showError);
	}

	@Override
	public boolean isShowError() {
		Boolean showErrorMessage = (Boolean) _json.get("showErrorMessage");
		if(showErrorMessage == null){
			return false;
		} else {
			return showErrorMessage;
		}
	}

	@Override
	public void setShowInput(boolean showInput) {
		_json.put("showInputMessage", showInput);
	}

	@Override
	public boolean isShowInput() {
		Boolean showInputMessage = (Boolean) _json.get("showInputMessage");
		if(showInputMessage == null){
			return false;
		} else {
			return showInputMessage;
		}
	}

	@Override
	public void setAlertStyle(String alertStyle) {
		_json.put("errorStyle", alertStyle);
	}

	@Override
	public String getAlertStyle() {
		return (String) _json.get("errorStyle");
	}

	@Override
	public void setErrorTitle(String errorTitle) {
		_json.put("errorTitle", errorTitle);
	}

	@Override
	public String getErrorTitle() {
		return (String) _json.get("errorTitle");
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		// The message goes under "error", and the title under the separate key "errorTitle".
		_json.put("error", errorMessage);
	}

	@Override
	public String getErrorMessage() {
		return (String) _json.get("error");
	}

	@Override
	public void setInputTitle(String inputTitle) {
		_json.put("promptTitle", inputTitle);

	}

	@Override
	public String getInputTitle() {
		return (String) _json.get("promptTitle");
	}

	@Override
	public void setInputMessage(String inputMessage) {
		_json.put("prompt", inputMessage);
	}

	@Override
	public void setFormula1(String formula1){
		_json.put("formula1", formula1);
	}

	@Override
	public String getFormula1(){
		return (String)_json.get("formula1");
	}

	@Override
	public String getInputMessage() {
		return (String) _json.get("prompt");
	}
	
	
	public String toString() {
		return toJSONString();
	}
	
	/**
	 * Plain delegation, so setter calls made at any time before this are reflected in the string.
	 */
	public String toJSONString(){
		return _json.toJSONString();
	}
}
