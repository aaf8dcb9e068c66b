/*
 * Gives a read-only view of one cell's value stored in a JSON object. The presence of key "v"
 * marks a formula cell: "v" then holds the computed result and "i" holds the formula text. In
 * other cells, "i" holds the value itself. Each typed getter starts from getValue and returns null
 * when the value has another type. Date conversion also reads the 1904 date-system setting from
 * the spreadsheet client.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.CellValue;
import com.obrifen.client.api.Settings;
import com.obrifen.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import kk.json.JSONAware;
import kk.json.JSONObject;
import kk.json.JSONValue;

class KCellValue implements CellValue, JSONAware, Serializable {

    private final JSONObject _json;
    private boolean _isFormula;
    private KSpreadsheet _client;

    KCellValue(KSpreadsheet client, JSONObject json) {
        _json = json;
        // Decided once here: {"i":"=A1+1","v":2} is a formula whose value is 2, while {"i":2} is a
        // plain value 2 with no formula.
        _isFormula = json.containsKey("v");
        _client = client;
    }

    @Override
    public Object getValue() {
        return _isFormula ? _json.get("v") : _json.get("i");
    }

    @Override
    public String getFormattedText() {
        return (String)_json.get("fv");
    }

    @Override
    public Double getDoubleValue() {
        Object v = getValue();
        if (v instanceof Number) {
            return ((Number)v).doubleValue();
        }
        return null;
    }

    @Override
    public Date getDateValue() {
        Double v = getDoubleValue();
        if (v != null) {
            // USE_1904 defaults to false when the setting is absent.
            return DateUtil.getJavaDate(v,
                    (boolean)_client.getSettings().get(Settings.Key.USE_1904).orElse(Boolean.FALSE));
        }
        return null;
    }

    @Override
    public String getStringValue() {
        Object v = getValue();
        if (v instanceof String) {
            return (String)v;
        }
        return null;
    }

    @Override
    public Boolean getBooleanValue() {
        // A boolean value is returned as it is. Of strings, Boolean.valueOf gives true for "true"
        // in any case and false for every other string.
        if (getValue() instanceof Boolean) {
            return (Boolean) getValue();
        }
        String v = getStringValue();
        if (v != null) {
            return Boolean.valueOf(v);
        }
        return null;
    }

    @Override
    public String getFormat() {
        return (String)_json.get("nf");
    }

    @Override
    public String getFormula() {
        if (isFormula())
            return (String)_json.get("i");
        return null;
    }

    @Override
    public boolean isFormula() {
        return _isFormula;
    }

    @Override
    public boolean isBlank() {
        Object v = getValue();
        return v == null || "".equals(v);
    }

    @Override
    public boolean isNumber() {
        return getValue() instanceof Number;
    }

    @Override
    public boolean isText() {
        return getValue() instanceof String;
    }

    @Override
    public boolean isError() {
        // Only the exact strings in this list count; numbers and all other text are not errors.
        String v = getStringValue();
        if (v != null) {
            switch (v) {
                case "#VALUE!":
                case "#NULL!":
                case "#REF!":
                case "#NAME?":
                case "#NUM!":
                case "#N/A":
                case "#DIV/0!":
                case "GETTING_DATA":
                    //customized error
                case "#ERROR!":
                    return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    @Override
    public String toJSONString() {
        // Serializes only the value, leaving out the formula, format and formatted text.
        return JSONValue.toJSONString(getValue());
    }
}
