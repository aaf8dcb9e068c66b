/*
 * Represents one border line, its color and line style, held in a JSON object. A color can be an
 * RGB string, a palette index or a theme color. All three share the single "color" key, told apart
 * by prefix, so setting one kind replaces the others. Each getter recognizes only its own form and
 * returns null or Settings.NULL_INTEGER for the rest.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Border;
import com.obrifen.client.api.Settings;
import com.obrifen.util.Colors;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

import org.apache.commons.lang3.text.WordUtils;

class KBorder implements Border, JSONAware, Serializable {

    private JSONObject _json;

    KBorder() {
        _json = new JSONObject(2);
    }

    KBorder(JSONObject json) {
        _json = json;
    }

    @Override
    public void setColor(String color) {
        String normalized;
        // Adds a leading # when missing, so "FF0000" becomes "#FF0000"; null or an empty string
        // stores null, which clears the color.
        if (color != null && !color.isEmpty()) {
            if (!color.startsWith("#"))
                normalized = "#" + color;
            else
                normalized = color;
        }else {
            normalized = null;
        }
        _json.put("color", normalized);
    }

    @Override
    public void setColor(int index) {
        // Stored as "#indexed:" plus the number, so index 10 gives "#indexed:10", which
        // getColorIndex parses back.
        _json.put("color", "#indexed:"+index);
    }

    @Override
    public void setStyle(Style style) {
        _json.put("style", style);
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        // The theme number comes from KBorders.toThemeIndex; for example, Accent1 gives
        // "#theme:5".
        _json.put("color", "#theme:"+ KBorders.toThemeIndex(themeColor));
    }

    @Override
    public String getColor() {
        String color = (String)_json.get("color");
        // Only plain colors pass; indexed and theme colors yield null here and are read through
        // their own getters.
        if (color != null && !color.startsWith("#indexed:") && !color.startsWith("#theme:")) {
            return Colors.toRGBString(color);
        }
        return null;
    }

    @Override
    public int getColorIndex() {
        String color = (String)_json.get("color");
        if (color != null && color.startsWith("#indexed:")) {
            // The prefix "#indexed:" is nine characters long, so substring(9) leaves just the
            // digits.
            return Integer.parseInt(color.substring(9));
        }
        return Settings.NULL_INTEGER;
    }

    @Override
    public Style getStyle() {
        // A style set here is the enum itself; one parsed from JSON is a string whose first letter
        // is capitalized before the enum lookup.
        Object value = _json.get("style");
        if (value == null || value instanceof Style) return (Style) value;
        return Style.valueOf(WordUtils.capitalize((String) value));
    }

    @Override
    public ThemeColor getThemeColor() {
        String color = (String)_json.get("color");
        if (color != null && color.startsWith("#theme:")) {
            // The prefix "#theme:" is seven characters long. The number maps back through
            // KBorders.toThemeColor, which returns null for anything outside 1 to 12.
            return KBorders.toThemeColor(Integer.parseInt(color.substring(7)));
        }
        return null;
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
