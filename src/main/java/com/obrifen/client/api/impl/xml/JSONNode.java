package com.obrifen.client.api.impl.xml;

import java.util.Map;

import kk.json.JSONAware;

/**
 * JSONNode is an interface for dealing with an xml node of a known complex type, e.g. CT_Cell.
 */
public interface JSONNode extends JSONAware {
    public static String NULL_STRING_VALUE = "null";

    /*
     * process attribute
     * @param attributes key is attrName with namespace prefix, value is the attribute value
     */
    void addAttributes(Map<String, String> attributes);

    /* process element
     * @param String name is elmtName with namespace prefix, element is the parsed child element
     */
    void addElement(String name, JSONAware element);

    /*process text content
     * @param String text is the xml text of the element
     */
    void addContent(String text);

    Object get(String key);

}
