/*
 * Builds an xlsx package as a zip archive from the JSON form of its parts. convert takes the first
 * value of the given object as a map from part path to content. It turns JSONObject values into
 * XML text with XMLBuilder and Base64-decodes every other value, cast to String, into raw bytes,
 * then writes each part as one zip entry. XMLBuilder appends everything to one StringBuilder and
 * leaves a start tag open until the next child, text or close arrives, so attributes can still be
 * added to it.
 */
package com.obrifen.client.api.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kk.json.JSONArray;
import kk.json.JSONObject;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.EntityArrays;
import org.apache.commons.lang3.text.translate.LookupTranslator;

public class XlsxConverter {
    /**
     * Escapes the four basic XML entities (quote, ampersand, less-than, greater-than) in attribute
     * values and text.
     */
    private static final CharSequenceTranslator ESCAPE_XML = new LookupTranslator(EntityArrays.BASIC_ESCAPE());

    public static void convert(JSONObject json, OutputStream outputStream) throws IOException {
        // Because this is a HashMap, zip entries are written in hash order, not in the order of
        // the JSON parts.
        Map<String, Object> files = new HashMap<>();
        ((JSONObject<String, Object>) json.values().iterator().next()).entrySet().stream()
                .forEach(entry -> {
                    Object value = entry.getValue();
                    if (value instanceof JSONObject) {
                        files.put(entry.getKey(), XMLBuilder.toXML((JSONObject) value));
                    } else {
                        // Any value that is not a JSONObject is cast to String, so another type
                        // throws ClassCastException before any zip output is written.
                        files.put(entry.getKey(), Base64.getDecoder().decode((String) entry.getValue()));
                    }
                });
        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
            // An IOException cannot escape the lambda, so it is wrapped in a RuntimeException here
            // and unwrapped by the catch below; callers still see the original IOException.
            files.entrySet().forEach(entry -> {
                try {
                    zipOutputStream.putNextEntry(new ZipEntry(entry.getKey()));
                    if (entry.getValue() instanceof String) {
                        zipOutputStream.write(((String) entry.getValue()).getBytes(Charset.forName("UTF-8")));
                    } else {
                        zipOutputStream.write((byte[]) entry.getValue());
                    }
                    zipOutputStream.closeEntry();
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            });
            // finish completes the archive but leaves outputStream open, so the caller must close
            // it.
            zipOutputStream.finish();

        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            throw e;
        }
    }

    /**
     * This class makes the assumption all the key of the input JSONObject are of type String
     * and value - Number, String, JSONArray or JSONObject, regardless of other types.
     */
    static class XMLBuilder {
        private boolean _tagIncomplete = false; //whether an open tag is waiting for "/" or ">"
        /**
         * Name of the last tag opened or self-closed, or empty after text or an end tag. closeTag
         * compares it by reference to decide whether the element can self-close.
         */
        private String _currentTag;
        private StringBuilder _buffer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");

        private XMLBuilder() {
        }

        public static String toXML(JSONObject json) {
            XMLBuilder builder = new XMLBuilder();
            builder.parse(json, true);
            return builder.build();
        }

        /**
         * Works in two modes. An object below the root without a "" key is read by the type of
         * each value, and scalars become attributes. The root, or any object whose "" key lists
         * its attribute names, is read so that String values become text elements.
         */
        public void parse(JSONObject<String, Object> obj, boolean root) {
            if (!obj.containsKey("") && !root) {
                List<String> hasTextNode = new ArrayList<>(1);
                // In this mode each entry becomes one of the following: a child element for a
                // JSONObject or for each JSONObject in a JSONArray; a self-closed element for null
                // or a null array item; text for key "_"; or an attribute for any other value.
                // Other array items produce nothing.
                obj.entrySet().forEach(entry -> {
                    String k = entry.getKey();
                    Object child = entry.getValue();
                    if (child instanceof JSONArray) {
                        ((JSONArray) child).forEach(e -> {
                            if (e instanceof JSONObject) {
                                openTag(k);
                                parse((JSONObject) e, false);
                                closeTag(k);
                            } else if (e == null) {
                                selfClosedTag(k);
                            }
                        });
                    } else if (child instanceof JSONObject) {
                        openTag(k);
                        parse((JSONObject) child, false);
                        closeTag(k);
                    } else if (k.equals("_")) {
                        hasTextNode.add(String.valueOf(child));
                    } else if (child == null) {
                        selfClosedTag(k);
                    } else {
                        addAttr(k, String.valueOf(child));
                    }
                });
                // Text is held back until every entry is done because addTextContent ends the
                // start tag. Written earlier, an attribute that came after it would land in the
                // element body.
                if (!hasTextNode.isEmpty()) {
                    // there will be just one
                    addTextContent(hasTextNode.remove(0));
                }
            } else {
                // Attributes named under "" are written first, while the start tag is still open.
                // Both the list and each named key are removed from obj, so the input is changed
                // and those keys are not visited again below.
                JSONArray<String> attrs = (JSONArray) obj.remove("");
                if (attrs != null) {
                    // attributes
                    attrs.forEach(k -> addAttr(k, String.valueOf(obj.remove(k))));
                }
                Set<String> keys = obj.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = obj.get(key);
                    boolean isArray = value instanceof JSONArray;
                    // A String value becomes an element named by the key with the string as its
                    // text, or bare text when the key is "_".
                    if (value instanceof String) {
                        //String
                        List list = isArray ? (List) value : Arrays.asList(value);
                        list.forEach(subVal -> {
                            if (!(subVal instanceof JSONObject)) {
                                //leaf
                                if ("_".equals(key)) {
                                    addTextContent((String) subVal);
                                } else {
                                    openTag(key);
                                    if (subVal instanceof String) {
                                        addTextContent((String) subVal);
                                    } else {
                                        throw new IllegalArgumentException(subVal.toString());
                                    }
                                    closeTag(key);
                                }
                            }
                        });
                    } else {
                        String tagName = key;
                        // For values that are not Strings, a leading underscore is dropped from
                        // names longer than one character, so "_row" gives a row element. Values
                        // of other types, such as numbers not listed under "", produce no output.
                        if (tagName.length() > 1 && key.startsWith("_")) {
                            tagName = tagName.substring(1);
                        }
                        if (value instanceof JSONArray) {
                            JSONArray array = (JSONArray) value;
                            for (int i = 0, l = array.size(); i < l; i++) {
                                Object elem = array.get(i);
                                if (elem instanceof JSONObject) {
                                    openTag(tagName);
                                    parse((JSONObject) elem, false);
                                    closeTag(tagName);
                                } else if (elem == null) {
                                    selfClosedTag(tagName);
                                }
                            }
                        } else if (value instanceof JSONObject) {
                            openTag(tagName);
                            parse((JSONObject) value, false);
                            closeTag(tagName);
                        } else if (value == null) {
                            selfClosedTag(tagName);
                        }
                    }
                }
            }
        }

        public String build() {
            return _buffer.toString();
        }

        private void selfClosedTag(String key) {
            completeTag();
            _buffer.append('<').append(key).append("/>");
            _currentTag = key;
        }

        private void openTag(String key) {
            completeTag();
            _buffer.append('<').append(key);
            _tagIncomplete = true;
            _currentTag = key;
        }

        /**
         * Appends inside the still-open start tag without completing it, so this forms an
         * attribute only while that tag is open.
         */
        private void addAttr(String key, String val) {
            _buffer.append(' ').append(key).append("=\"").append(ESCAPE_XML.translate(val)).append('"');
        }

        private void addTextContent(String text) {
            completeTag();
            _buffer.append(ESCAPE_XML.translate(text));
            // Clearing _currentTag makes the enclosing closeTag write a full end tag instead of
            // self-closing.
            _currentTag = "";
        }

        private void closeTag(String key) {
            completeTag();
            // The same reference means nothing was written inside the element since it opened.
            // completeTag has just added ">", which is trimmed so the element self-closes.
            // Example: openTag("c"), addAttr("r", "A1"), closeTag("c") gives <c r="A1"/>.
            if (_currentTag == key) {
                String temp = _buffer.toString();
                if (temp.endsWith("/>")) {
                    // don't need to do anything
                    _currentTag = "";
                    return;
                } else if (temp.endsWith(">")) {
                    _buffer.deleteCharAt(_buffer.length() - 1);
                }
                _buffer.append("/>");
            } else {
                // Content was written inside the element, so a regular end tag closes it.
                _buffer.append("</").append(key).append('>');
            }
            _currentTag = "";
        }

        private void completeTag() {
            if (_tagIncomplete) {
                _buffer.append('>');
                _tagIncomplete = false;
            }
        }
    }
}
