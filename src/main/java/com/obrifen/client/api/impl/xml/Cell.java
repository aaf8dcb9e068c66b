/*
 * Holds one worksheet cell built by XlsxParser. parseElement passes the cell's attribute map to
 * addAttributes, hands each child element to addElement, and finally adds the Cell to its Row.
 * Attributes and the text of v are kept as strings, while f, is and extLst keep the generic JSON
 * the parser built. toJSONString writes a shape like the parser's generic one, with a "" list
 * naming the attributes present.
 */
package com.obrifen.client.api.impl.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * <xsd:complexType name="CT_Cell">
 * <xsd:sequence>
 * <xsd:element name="f" type="CT_CellFormula" minOccurs="0" maxOccurs="1"/>
 * <xsd:element name="v" type="ST_Xstring" minOccurs="0" maxOccurs="1"/>
 * <xsd:element name="is" type="CT_Rst" minOccurs="0" maxOccurs="1"/>
 * <xsd:element name="extLst" type="CT_ExtensionList" minOccurs="0" maxOccurs="1"/>
 * </xsd:sequence>
 * <xsd:attribute name="r" type="ST_CellRef" use="optional"/>
 * <xsd:attribute name="s" type="ST_StyleIndex" use="optional" default="0"/>
 * <xsd:attribute name="t" type="ST_CellType" use="optional" default="n"/>
 * <xsd:attribute name="cm" type="ST_CellMetadataIndex" use="optional" default="0"/>
 * <xsd:attribute name="vm" type="ST_ValueMetadataIndex" use="optional" default="0"/>
 * <xsd:attribute name="ph" type="xsd:boolean" use="optional" default="false"/>
 * </xsd:complexType>
 */
public class Cell implements JSONNode {
    /**
     * The attribute values exactly as read, null when absent.
     */
    private String r;
    private String s;
    private String t;
    private String cm;
    private String vm;
    private String ph;

    private JSONAware f;
    /**
     * The text of <v>, or the NULL_STRING_VALUE constant when <v> had no content.
     */
    private String v;
    private JSONAware is;
    private JSONAware extLst;

    @Override
    public void addAttributes(Map<String, String> attributes) {
        // Each known name is removed from the caller's map, so anything left (a namespace
        // declaration on <c>, for instance) throws.
        r = attributes.remove("r");
        s = attributes.remove("s");
        t = attributes.remove("t");
        cm = attributes.remove("cm");
        vm = attributes.remove("vm");
        ph = attributes.remove("ph");

        if (!attributes.isEmpty())
            throw new IllegalArgumentException("Unknown attributes [ +" + attributes + "]");
    }

    @Override
    public void addElement(String name, JSONAware element) {
        switch (name) {
            case "v":
                // A <v> with text arrives as the parser's content map with the text under "_". An
                // empty <v/> arrives as null and is recorded as the constant, so the output still
                // has a "v" key, written as JSON null.
                if (element instanceof Map)
                    v = (String) ((Map) element).get("_");
                else
                    if (v == null)//it's possible if v has string "null" to be misinterpreted
                    v = JSONNode.NULL_STRING_VALUE;
                break;
            case "f":
                f = element;
                break;
            case "is":
                is = element;
                break;
            case "extLst":
                extLst = element;
                break;
            default:
                throw new IllegalArgumentException("Unknown element [ +" + name + "]");
        }
    }

    @Override
    public Object get(String key) {
        switch (key) {
            case "r":
                return r;
            case "s":
                return s;
            case "t":
                return t;
            case "cm":
                return cm;
            case "vm":
                return vm;
            case "ph":
                return ph;
            case "v":
                return v;
            case "f":
                return f;
            case "is":
                return is;
            case "extLst":
                return extLst;
            default:
                throw new IllegalArgumentException("Unknown key [ +" + key + "]");
        }
    }

    /**
     * parseElement skips whitespace-only text for typed nodes, so only real text placed directly
     * inside <c> reaches here.
     */
    @Override
    public void addContent(String text) {
        throw new UnsupportedOperationException("Unsupported content value: " + "[" + text + "]");
    }

    /**
     * Lists the present attribute names in the fixed order r, s, t, cm, vm, ph; toJSONString
     * writes the list under "".
     */
    private List getAttributeKeys() {
        final List<String> list = new ArrayList<>();
        if (r != null)
            list.add("r");
        if (s != null)
            list.add("s");
        if (t != null)
            list.add("t");
        if (cm != null)
            list.add("cm");
        if (vm != null)
            list.add("vm");
        if (ph != null)
            list.add("ph");
        return list;
    }

    /**
     * For example, <c r="A1" t="s"><v>0</v></c> gives "": ["r","t"], "r":"A1", "t":"s" and "v":
     * {"_":"0"}. Because the map is a HashMap, the key order in the output is not the order of the
     * put calls.
     */
    public String toJSONString() {
        return JSONValue.toJSONString(new HashMap(6) {
            {
                //note: the order of element is: f, v, is, extLst
                List keys = getAttributeKeys();
                if (!keys.isEmpty())
                    put("", keys);

                if (r != null)
                    put("r", r);
                if (s != null)
                    put("s", s);
                if (t != null)
                    put("t", t);
                if (ph != null)
                    put("ph", ph);
                if (cm != null)
                    put("cm", cm);
                if (vm != null)
                    put("vm", vm);
                if (f != null)
                    put("f", f);
                if (v != null)
                {
                    // This is a reference comparison, so it matches the constant object assigned
                    // in addElement, and only that case is written as JSON null.
                    if (v==NULL_STRING_VALUE)
                        put("v", null);
                    else {
                     put("v", new HashMap(1) {
                        {
                            put("_", v);
                        }
                    });
                  }
                }
                if (is != null)
                    put("is", is);
                // extLst is not written out
            }
        });
    }
}
