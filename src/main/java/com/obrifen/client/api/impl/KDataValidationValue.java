/*
 * Pairs a range with a data validation built from a JSON object. The JSON goes to KDataValidation,
 * which drops its sqref key, and toJSONString serializes only the validation, so the range is not
 * in the output.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.DataValidation;
import com.obrifen.client.api.DataValidationValue;
import com.obrifen.client.api.Range;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

public class KDataValidationValue implements DataValidationValue, JSONAware, Serializable {
	private KRange _range;
	private KDataValidation _validation;

	KDataValidationValue(KRange range, JSONObject json) {
		_range = range;
		_validation = new KDataValidation(json);
	}

	@Override
	public Range getRange() {
		return _range;
	}

	@Override
	public DataValidation getDataValidation() {
		return _validation;
	}

	@Override
	public String toJSONString() {
		return _validation.toJSONString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
