/*
 * Holds one worksheet row. parseElement passes the row's attributes to addAttributes and adds each
 * parsed Cell through addElement in document order, then gives the Row to SheetData. toJSONString
 * writes the attributes and, only when cells exist, the cell list under "c" with a "" entry naming
 * the attributes. A row with no cells therefore looks like a generic element that has only
 * attributes.
 */
package com.obrifen.client.api.impl.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kk.json.JSONArray;
import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * <xsd:complexType name="CT_Row">
 * <xsd:sequence>
 * <xsd:element name="c" type="CT_Cell" minOccurs="0" maxOccurs="unbounded"/>
 * </xsd:sequence>
 * <xsd:attribute name="r" type="ST_RowRef" use="optional"/>
 * <xsd:attribute name="spans" type="ST_CellSpans" use="optional"/>
 * <xsd:attribute name="s" type="ST_StyleIndex" use="optional" default="0"/>
 * <xsd:attribute name="customFormat" type="xsd:boolean" use="optional" default="false"/>
 * <xsd:attribute name="ht" type="ST_Xstring" use="optional"/>
 * <xsd:attribute name="hidden" type="xsd:boolean" use="optional" default="false"/>
 * <xsd:attribute name="customHeight" type="xsd:boolean" use="optional" default="false"/>
 * <xsd:attribute name="outlineLevel" type="ST_RowLevel" use="optional" default="0"/>
 * <xsd:attribute name="collapsed" type="xsd:boolean" use="optional" default="false"/>
 * <xsd:attribute name="thickTop" type="xsd:boolean" use="optional" default="false"/>
 * <xsd:attribute name="thickBot" type="xsd:boolean" use="optional" default="false"/>
 * <xsd:attribute name="ph" type="xsd:boolean" use="optional" default="false"/>
 * <xsd:attribute ref="x14ac:dyDescent" use="optional"/>
 * </xsd:complexType>
 */
public class Row implements JSONNode {

    /**
     * The attribute values as read, null when absent.
     */
    private String r;
    private String spans;
    private String s;
    private String customFormat;
    private String ht;
    private String hidden;
    private String customHeight;
    private String outlineLevel;
    private String collapsed;
    private String thickTop;
    private String thickBot;
    private String ph;
    /**
     * Holds the value of the "x14ac:dyDescent" attribute.
     */
    private String x14ac;
    /**
     * The row's cells in the order they appear in the document.
     */
    private JSONArray<JSONAware> cells = new JSONArray();

    @Override
    public void addAttributes(Map<String, String> attributes) {
        // Each known name is removed from the caller's map, so leftovers, including namespace
        // declarations on <row>, throw.
        r = attributes.remove("r");
        spans = attributes.remove("spans");
        s = attributes.remove("s");
        customFormat = attributes.remove("customFormat");
        ht = attributes.remove("ht");
        hidden = attributes.remove("hidden");
        customHeight = attributes.remove("customHeight");
        outlineLevel = attributes.remove("outlineLevel");
        collapsed = attributes.remove("collapsed");
        thickTop = attributes.remove("thickTop");
        thickBot = attributes.remove("thickBot");
        ph = attributes.remove("ph");
        // parseElement keys prefixed attributes as "prefix:local", so this is the exact key it
        // produces.
        x14ac = attributes.remove("x14ac:dyDescent");

        if (!attributes.isEmpty())
            throw new IllegalArgumentException("Unknown attributes [ +" + attributes + "]");
    }

    @Override
    public void addElement(String name, JSONAware element) {
        // "c" is registered in the worksheet schema, so each element arriving here is a Cell node.
        if ("c".equals(name))
            cells.add(element);
        else
            throw new IllegalArgumentException("Unknown element [ +" + name + "]");
    }

    @Override
    public void addContent(String text) {
        throw new UnsupportedOperationException("Unsupported content value: " + "[" + text + "]");
    }

    /**
     * The names of the attributes present, in field order; dyDescent is listed under its full
     * prefixed name.
     */
    private List getAttributeKeys() {
        final List<String> list = new ArrayList<>();
        if (r != null)
            list.add("r");
        if (spans != null)
            list.add("spans");
        if (s != null)
            list.add("s");
        if (customFormat != null)
            list.add("customFormat");
        if (ht != null)
            list.add("ht");
        if (hidden != null)
            list.add("hidden");
        if (customHeight != null)
            list.add("customHeight");
        if (outlineLevel != null)
            list.add("outlineLevel");
        if (collapsed != null)
            list.add("collapsed");
        if (thickTop != null)
            list.add("thickTop");
        if (thickBot != null)
            list.add("thickBot");
        if (ph != null)
            list.add("ph");
        if (x14ac != null)
            list.add("x14ac:dyDescent");
        return list;
    }

    /**
     * For example, <row r="1" spans="1:2"> with one cell gives "": ["r","spans"], "c": [cell],
     * "r":"1" and "spans":"1:2". The same row without cells gives only "r" and "spans".
     */
    public String toJSONString() {

        return JSONValue.toJSONString(new HashMap(14) {
            {
                // As in parseElement's generic rule, the "" list appears only when the element has
                // both attributes and child content.
                if (!cells.isEmpty()) {
                    List<String> keys = getAttributeKeys();
                    if (!keys.isEmpty())
                        put("", keys);

                    put("c", cells);
                }
                if (r != null)
                    put("r", r);

                if (spans != null)
                    put("spans", spans);

                if (s != null)
                    put("s", s);

                if (customFormat != null)
                    put("customFormat", customFormat);

                if (ht != null)
                    put("ht", ht);

                if (hidden != null)
                    put("hidden", hidden);

                if (customHeight != null)
                    put("customHeight", customHeight);

                if (outlineLevel != null)
                    put("outlineLevel", outlineLevel);

                if (collapsed != null)
                    put("collapsed", collapsed);

                if (thickTop != null)
                    put("thickTop", thickTop);

                if (thickBot != null)
                    put("thickBot", thickBot);

                if (ph != null)
                    put("ph", ph);

                if (x14ac != null)
                    put("x14ac:dyDescent", x14ac);
            }
        });
    }

    /**
     * The keys are the attribute names, except that "x14ac" returns dyDescent; the cells cannot be
     * reached through get.
     */
    @Override
    public Object get(String key) {
        switch (key) {
            case "r":
                return r;
            case "spans":
                return spans;
            case "s":
                return s;
            case "customFormat":
                return customFormat;
            case "ht":
                return ht;
            case "hidden":
                return hidden;
            case "customHeight":
                return customHeight;
            case "outlineLevel":
                return outlineLevel;
            case "collapsed":
                return collapsed;
            case "thickTop":
                return thickTop;
            case "thickBot":
                return thickBot;
            case "ph":
                return ph;
            case "x14ac":
                return x14ac;
            default:
                throw new IllegalArgumentException("Unknown key [ +" + key + "]");
        }
    }
}
