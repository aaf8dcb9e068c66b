/*
 * Defines two fill kinds for cell styles, each of which turns its fields into a map for JSONValue
 * to serialize. PatternFill nests its map under a patternFill key, while GradientFill writes a
 * flat map. Both can add an empty-string key holding a list of key names, which, per PatternFill's
 * comment, marks which keys become attributes. Each class adds that list only when child values
 * such as colors or stops are present.
 */
package com.obrifen.client.api.impl.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kk.json.JSONAware;
import kk.json.JSONValue;

public abstract class Fill implements JSONAware {
    public static class PatternFill extends Fill {
        private String patternType;
        private Color fgColor;
        private Color bgColor;

        public PatternFill(String patternType) {
            this.patternType = patternType;
        }

        public void setFgColor(Color fgColor) {
            this.fgColor = fgColor;
        }

        public void setBgColor(Color bgColor) {
            this.bgColor = bgColor;
        }

        /**
         * The output shape is {"patternFill":{...}}; JSONValue writes the key and the map into
         * root between the two braces.
         */
        @Override
        public String toJSONString() {
            StringBuilder root = new StringBuilder();
            root.append('{');

            JSONValue.toJSONString("patternFill", new HashMap(5) {
                {
                    // With patternType "solid" and an fgColor, the map holds patternType, fgColor
                    // and the list naming patternType. With patternType alone, it holds only
                    // patternType and no list.
                    boolean hasAttr = false;
                    if (patternType != null) {
                        put("patternType", patternType);
                    }
                    if (fgColor != null) {
                        put("fgColor", fgColor);
                        hasAttr = true;
                    }
                    if (bgColor != null) {
                        put("bgColor", bgColor);
                        hasAttr = true;
                    }
                    if (hasAttr) { // set patternType as attribute only when fgColor or bgColor exists.
                        put("", Arrays.asList("patternType"));
                    }
                }
            }, root);

            root.append('}');
            return root.toString();
        }
    }

    public static class GradientFill extends Fill {
        private String type;
        private String degree;
        private String left;
        private String right;
        private String top;
        private String bottom;
        private List<Stop> stops;

        public GradientFill(String type, String degree, String left, String right, String top, String bottom) {
            this.type = type;
            this.degree = degree;
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
            stops = new ArrayList<Stop>();
        }

        /**
         * Stops are serialized in the order they were added.
         */
        public void addStop(Stop stop) {
            stops.add(stop);
        }

        /**
         * Collects the names of the non-null gradient fields in a fixed order: type, degree, left,
         * right, top, bottom. With only degree and top set, it returns [degree, top].
         */
        private List getAttributeKeys() {
            List<String> list = new ArrayList<>(6);
            if (type != null) {
                list.add("type");
            }
            if (degree != null) {
                list.add("degree");
            }
            if (left != null) {
                list.add("left");
            }
            if (right != null) {
                list.add("right");
            }
            if (top != null) {
                list.add("top");
            }
            if (bottom != null) {
                list.add("bottom");
            }
            return list;
        }

        @Override
        public String toJSONString() {
            return JSONValue.toJSONString(new HashMap(3) {
                {
                    // The attribute list is written only when stops exist. With type "linear",
                    // degree "90" and two stops, the map holds the list [type, degree], stops,
                    // type and degree. With no stops, the same fields are written as plain keys
                    // and stops is left out.
                    if (!stops.isEmpty()) {
                        List keys = getAttributeKeys();
                        // When every field is null, no attribute list is written, even if there
                        // are stops.
                        if (!keys.isEmpty()) {
                            put("", keys);
                        }
                        put("stops", stops);
                    }
                    if (type != null) {
                        put("type", type);
                    }
                    if (degree != null) {
                        put("degree", degree);
                    }
                    if (left != null) {
                        put("left", left);
                    }
                    if (right != null) {
                        put("right", right);
                    }
                    if (top != null) {
                        put("top", top);
                    }
                    if (bottom != null) {
                        put("bottom", bottom);
                    }
                }
            });

        }
    }
}
