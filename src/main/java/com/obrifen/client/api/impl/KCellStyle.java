/*
 * Builds a cell style from parts (font, fill, alignment, borders, number format and protection),
 * each stored as an object under a fixed key of one JSON object. toJSONString therefore serializes
 * the whole style in one call. The JSON constructor turns each nested object it knows into the
 * matching wrapper class. The create methods return new, unattached parts that take effect only
 * once passed to a setter.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Alignment;
import com.obrifen.client.api.Border;
import com.obrifen.client.api.Borders;
import com.obrifen.client.api.CellStyle;
import com.obrifen.client.api.Fill;
import com.obrifen.client.api.Font;
import com.obrifen.client.api.NumberFormat;
import com.obrifen.client.api.Protection;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

class KCellStyle implements CellStyle, JSONAware, Serializable {

    /**
     * Package-private, so other classes in this package can read or replace the style's entries
     * directly.
     */
    JSONObject _json;

    KCellStyle() {
        _json = new JSONObject(8);
    }

    KCellStyle(JSONObject json) {
        // The new object is filled only through the setters below, so only the listed keys carry
        // over; other input keys, such as a gradient fill, are dropped.
        this._json = new JSONObject(json.size());

        Boolean quotePrefix = (Boolean)json.get("quotePrefix");

        if (quotePrefix != null)
            setQuotePrefix(quotePrefix);

        Boolean pivotButton = (Boolean)json.get("pivotButton");
        if (pivotButton != null)
            setPivotButton(pivotButton);

        // Uses containsKey, so a present but null patternFill still reaches the KPatternFill
        // constructor, unlike the null checks used for the other parts.
        if (json.containsKey("patternFill"))
            setFill(new KPatternFill((JSONObject)json.get("patternFill")));

        JSONObject font = (JSONObject)json.get("font");
        if (font != null) {
            setFont(new KFont(font));
        }

        JSONObject alignment = (JSONObject)json.get("alignment");
        if (alignment != null) {
            setAlignment(new KAlignment(alignment));
        }

        JSONObject borders = (JSONObject)json.get("border");
        if (borders != null) {
            setBorders(new KBorders(borders));
        }

        JSONObject numFmt = (JSONObject)json.get("numFmt");
        if(numFmt != null) {
            setNumberFormat(new KNumberFormat(numFmt));
        }

        JSONObject protect = (JSONObject)json.get("protection");
        if (protect != null) {
            setProtection(new KProtection(protect));
        }
    }

    @Override
    public void setBorders(Borders borders) {
        _json.put("border", borders);
    }

    @Override
    public Protection createProtection() {
        return new KProtection();
    }

    @Override
    public void setQuotePrefix(boolean enable) {
        _json.put("quotePrefix", enable);
    }

    @Override
    public void setPivotButton(boolean enable) {
        _json.put("pivotButton", enable);
    }

    @Override
    public void setProtection(Protection protection) {
        _json.put("protection", protection);
    }

    @Override
    public Font getFont() {
        return (Font)_json.get("font");
    }

    @Override
    public Fill getFill() {
        // Reads only the pattern fill, so a fill that setFill stored under gradientFill is not
        // returned here.
        return (Fill.PatternFill)_json.get("patternFill");
    }

    @Override
    public Alignment getAlignment() {
        return (Alignment)_json.get("alignment");
    }

    @Override
    public Border getBorder(Borders.BorderIndex borderIndex) {
        // Returns null when no borders object exists rather than creating one.
        Borders borders = getBorders();
        if (borders != null)
            return borders.getBorder(borderIndex);
        return null;
    }

    @Override
    public Borders getBorders() {
        return (Borders)_json.get("border");
    }

    @Override
    public NumberFormat getNumberFormat() {
        return (NumberFormat)_json.get("numFmt");
    }

    @Override
    public Protection getProtection() {
        return (Protection)_json.get("protection");
    }

    @Override
    public Font createFont() {
        return new KFont();
    }

    @Override
    public Fill.PatternFill createPatternFill() {
        return new KPatternFill();
    }

    @Override
    public void setFont(Font font) {
        _json.put("font", font);
    }

    @Override
    public void setFill(Fill fill) {
        // Every fill that is not a pattern fill, including null, is stored under gradientFill.
        if (fill instanceof Fill.PatternFill) {
            _json.put("patternFill", fill);
        }else {
            _json.put("gradientFill", fill);
        }
    }

    @Override
    public Alignment createAlignment() {
        return new KAlignment();
    }

    @Override
    public Border createBorder() {
        return new KBorder();
    }

    @Override
    public Borders createBorders() {
        // The one KBorder is placed on all four outer edges through the null index, so a later
        // setColor or setStyle on it changes all four at once.
        KBorders borders = new KBorders();
        borders.setBorder(null, new KBorder());
        return borders;
    }

    @Override
    public NumberFormat createNumberFormat() {
        return new KNumberFormat();
    }

    @Override
    public void setAlignment(Alignment alignment) {
        _json.put("alignment", alignment);
    }

    @Override
    public void setBorder(Borders.BorderIndex borderIndex, Border border) {
        // Creates and stores the borders container on first use, so single edges can be set
        // without calling setBorders first.
        Borders borders = (Borders)_json.get("border");
        if (borders == null) {
            borders = new KBorders();
            _json.put("border", borders);
        }
        borders.setBorder(borderIndex, border);
    }

    @Override
    public void setNumberFormat(NumberFormat numberFormat) {
        _json.put("numFmt", numberFormat);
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
