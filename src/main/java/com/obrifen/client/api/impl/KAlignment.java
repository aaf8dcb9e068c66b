/*
 * Holds the alignment settings of a cell style as entries in one JSON object, which the setters
 * write and the getters read by key. When built from parsed JSON, enum fields arrive as strings,
 * and the constructor converts them to enum constants once so the getters can cast directly.
 * Integer getters return Settings.NULL_INTEGER and boolean getters return false when a key is
 * absent. toJSONString hands the whole object to the JSON library.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Alignment;
import com.obrifen.client.api.Settings;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

import org.apache.commons.lang3.text.WordUtils;

class KAlignment implements Alignment, JSONAware, Serializable {

    /**
     * When built from JSON, the field holds the caller's object itself rather than a copy, and the
     * constructor edits that object in place.
     */
    private final JSONObject _json;

    KAlignment() {
        _json = new JSONObject(9);
    }

    KAlignment(JSONObject json) {
        _json = json;
        // Each string is capitalized at its first letter before the enum lookup, so "center"
        // becomes "Center"; valueOf throws IllegalArgumentException when no constant has that
        // name. Absent values, and values that are already enum constants, are left alone.
        Object obj = _json.get("vertical");
        if (obj instanceof String)
            _json.put("vertical", Vertical.valueOf(WordUtils.capitalize(obj.toString())));

        obj = _json.get("horizontal");
        if (obj instanceof String)
            _json.put("horizontal", Horizontal.valueOf(WordUtils.capitalize(obj.toString())));

        obj = _json.get("readingOrder");
        if (obj instanceof String)
            _json.put("readingOrder", ReadingOrder.valueOf(WordUtils.capitalize(obj.toString())));
    }

    @Override
    public void setHorizontal(Horizontal horizontal) {
        _json.put("horizontal", horizontal);
    }

    @Override
    public void setVertical(Vertical vertical) {
        _json.put("vertical", vertical);
    }

    @Override
    public void setTextRotation(int textRotation) {
        // Stored as given with no range check, so whatever integer is passed is serialized.
        _json.put("textRotation", textRotation);
    }

    @Override
    public void setWrapText(boolean enable) {
        _json.put("wrapText", enable);
    }

    @Override
    public void setIndent(int indent) {
        _json.put("indent", indent);
    }

    @Override
    public void setRelativeIndent(int relativeIndent) {
        _json.put("relativeIndent", relativeIndent);
    }

    @Override
    public void setJustifyLastLine(boolean enable) {
        _json.put("justifyLastLine", enable);
    }

    @Override
    public void setShrinkToFit(boolean enable) {
        _json.put("shrinkToFit", enable);
    }

    @Override
    public void setReadingOrder(ReadingOrder readingOrder) {
        _json.put("readingOrder", readingOrder);
    }

    @Override
    public Horizontal getHorizontal() {
        // Returns null rather than a default when the horizontal alignment was never set.
        return (Horizontal)_json.get("horizontal");
    }

    @Override
    public Vertical getVertical() {
        return (Vertical)_json.get("vertical");
    }

    @Override
    public int getTextRotation() {
        Integer textRotation = (Integer)_json.get("textRotation");
        // Settings.NULL_INTEGER marks an unset value, since an int return cannot be null.
        if (textRotation == null)
            return Settings.NULL_INTEGER;
        return textRotation;
    }

    @Override
    public boolean isWrapText() {
        Boolean wrapText = (Boolean)_json.get("wrapText");
        // An unset flag reads as false, so unset and explicitly disabled look the same to callers.
        if (wrapText == null)
            return false;
        return wrapText;
    }

    @Override
    public int getIndent() {
        Integer indent = (Integer)_json.get("indent");
        if (indent == null)
            return Settings.NULL_INTEGER;
        return indent;
    }

    @Override
    public int getRelativeIndent() {
        Integer relativeIndent = (Integer)_json.get("relativeIndent");
        if (relativeIndent == null)
            return Settings.NULL_INTEGER;
        return relativeIndent;
    }

    @Override
    public boolean isJustifyLastLine() {
        Boolean justifyLastLine = (Boolean)_json.get("justifyLastLine");
        if (justifyLastLine == null)
            return false;
        return justifyLastLine;
    }

    @Override
    public boolean isShrinkToFit() {
        Boolean shrinkToFit = (Boolean)_json.get("shrinkToFit");
        if (shrinkToFit == null)
            return false;
        return shrinkToFit;
    }

    @Override
    public ReadingOrder getReadingOrder() {
        return (ReadingOrder)_json.get("readingOrder");
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    @Override
    public String toJSONString() {
        return _json.toJSONString();
    }
}
