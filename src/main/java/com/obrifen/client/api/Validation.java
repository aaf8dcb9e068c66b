/*
 * Declares the settings of a validation rule as paired setters and getters: rule type, blank-cell
 * handling, in-cell dropdown, error alert and input prompt visibility and texts, alert style, and
 * one formula string.
 */
package com.obrifen.client.api;

public interface Validation {

	void setType(String type);

	String getType();
	
	void setIgnoreBlank(boolean ignoreBlank);

	boolean isIgnoreBlank();
	
	void setInCellDropdown(boolean inCellDropdown);

	boolean isInCellDropdown();
	
	void setShowError(boolean showError);
	
	boolean isShowError();
	
	void setShowInput(boolean showInput);

	boolean isShowInput();

	void setAlertStyle(String alertStyle);
	
	String getAlertStyle();

	void setErrorTitle(String errorTitle);
	
	String getErrorTitle();
	
	void setErrorMessage(String errorMessage);
	
	String getErrorMessage();
	
	void setInputTitle(String inputTitle);
	
	String getInputTitle();
	
	void setInputMessage(String inputMessage);
	
	String getInputMessage();

	/**
	 * Only a first formula is exposed; the interface has no accessor for a second formula.
	 */
	void setFormula1(String formula1);

	String getFormula1();

}
