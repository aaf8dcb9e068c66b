/*
 * Collects the Row nodes found inside a worksheet's sheetData element and writes them as {"row":
 * [...]}. Unlike a generic element, the rows stay in an array even when there is only one.
 */
package com.obrifen.client.api.impl.xml;

import java.util.Map;

import kk.json.JSONArray;
import kk.json.JSONAware;
import kk.json.JSONValue;

public class SheetData implements JSONNode {
    private JSONArray<JSONAware> sheetData = new JSONArray();

    /**
     * The object text is built by hand around the single "row" entry that JSONValue appends.
     */
    public String toJSONString() {
        final StringBuilder rows = new StringBuilder();
        rows.append("{");
        JSONValue.toJSONString("row", sheetData, rows);
        rows.append("}");
        return rows.toString();
    }

    @Override
    public void addAttributes(Map<String, String> attributes) {
        // parseElement calls this only when sheetData carries attributes or namespace
        // declarations, and any of them makes the parse fail.
        throw new IllegalArgumentException("Unknown attributes [ +" + attributes + "]");
    }

    @Override
    public void addElement(String name, JSONAware element) {
        if ("row".equals(name))
            sheetData.add(element);
        else
            throw new IllegalArgumentException("Unknown element [ +" + name + "]");
    }

    @Override
    public void addContent(String text) {
        throw new UnsupportedOperationException("Unsupported content value: " + "[" + text + "]");
    }

    @Override
    public Object get(String key) {
        // Returns the live row list, not a copy.
        if ("row".equals(key))
            return sheetData;
        throw new IllegalArgumentException("Unknown key [ +" + key + "]");
    }
}
