/*
 * Stores a set of cell borders keyed by position in one JSON object. The single-letter keys l, t,
 * r, b, v and h hold the edges and inside lines, and "d" holds the one border both diagonals
 * share. Boolean entries diagonalDown and diagonalUp mark which diagonals are on. The JSON
 * constructor expands compact input keys into this layout; the group setters push a value into
 * every stored border, and the group getters report the first border found. Theme colors are also
 * converted to and from the numbers 1 to 12 here for KBorder.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Border;
import com.obrifen.client.api.Border.Style;
import com.obrifen.client.api.Border.ThemeColor;
import com.obrifen.client.api.Borders;
import com.obrifen.client.api.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kk.json.JSONAware;
import kk.json.JSONObject;

class KBorders implements Borders, JSONAware, Serializable {
    private final JSONObject _json;


    KBorders() {
        _json = new JSONObject(8);
    }

    KBorders(JSONObject<String, Object> json) {
        // Builds a fresh object instead of keeping the input, so parsed keys are rewritten into
        // the layout setBorder uses.
        _json = new JSONObject(json.size());

        KBorder diagonal = null;
        for (String key : json.keySet()) {
            // The outline entry is dropped and never stored.
            if ("outline".equals(key)) continue;

            if("diagonalDown".equals(key) || "diagonalUp".equals(key)) {
                // Both diagonal flags share one KBorder, built once from the input's "d" entry.
                // Only the presence of a flag's key matters, not its value.
                if (diagonal == null) {
                    JSONObject map = (JSONObject) json.get("d");
                    diagonal = new KBorder(map);
                }
                setBorder("diagonalDown".equals(key)? BorderIndex.DiagonalDown: BorderIndex.DiagonalUp, diagonal);
                continue;

            }
            JSONObject map = (JSONObject)json.get(key);
            KBorder border = map == null ? null : new KBorder(map);
            int length = key.length();
            // A key may name several positions, one per letter: "lr" puts the same KBorder at l
            // and at r, so later changes to it show on both. Letters with no position, including
            // "d", are skipped.
            for (int i = 0; i < length; i++) {
                BorderIndex idx = toBorderIndex(String.valueOf(key.charAt(i)));
                if (idx != null)
                    setBorder(idx, border);
            }
        }
    }

    @Override
    public void setColor(String color) {
        // The instanceof check skips the boolean diagonal flags. A border stored under several
        // keys receives the same value more than once.
        _json.values().forEach(value -> {
            if (value instanceof Border) {
                ((Border)value).setColor(color);
            }
        });
    }

    @Override
    public void setColor(int index) {
        _json.values().forEach(value -> {
            if (value instanceof Border) {
                ((Border)value).setColor(index);
            }
        });
    }

    @Override
    public void setStyle(Style style) {
        _json.values().forEach(value -> {
            if (value instanceof Border) {
                ((Border)value).setStyle(style);
            }
        });
    }


    @Override
    public void setThemeColor(ThemeColor themeColor) {
        _json.values().forEach(value -> {
            if (value instanceof Border) {
                ((Border)value).setThemeColor(themeColor);
            }
        });
    }

    @Override
    public String getColor() {
        // Returns the color of the first border in the JSON object's iteration order, or null when
        // no border is stored.
        for (Object v:_json.values()) {
            if (v instanceof Border) {
                return ((Border)v).getColor();
            }
        }
        return null;
    }

    @Override
    public int getColorIndex() {
        for (Object v:_json.values()) {
            if (v instanceof Border) {
                return ((Border)v).getColorIndex();
            }
        }
        return Settings.NULL_INTEGER;
    }

    @Override
    public void setBorder(BorderIndex borderIndex, Border border) {
        // A diagonal needs two entries: the flag set here, and the shared border stored under "d"
        // below. Passing null removes the flag and stores null under "d", which the other diagonal
        // reads as well.
        if (BorderIndex.DiagonalDown == borderIndex) {
            if (border != null) {
                _json.put("diagonalDown", true);
            }else {
                _json.remove("diagonalDown");
            }
        }else if (BorderIndex.DiagonalUp == borderIndex) {
            if (border != null) {
                _json.put("diagonalUp",true);
            }else {
                _json.remove("diagonalUp");
            }
        }
        // A null index applies the border to the four outer edges but not to the inside lines. The
        // check also keeps null out of the switch in toBorderIndexKey, which would throw
        // NullPointerException on it.
        String key = borderIndex!=null?toBorderIndexKey(borderIndex):null;
        if (key == null){
            _json.put("l", border);
            _json.put("t", border);
            _json.put("r", border);
            _json.put("b", border);
        }else {
            _json.put(key, border);
        }
    }

    @Override
    public List<BorderIndex> getBorderIndices() {
        Set<String> indices = _json.keySet();
        List<BorderIndex> result = new ArrayList<>();
        // The flags map to the diagonal indices and single-letter keys go through toBorderIndex.
        // "d" maps to nothing, so each diagonal is listed once, by its flag.
        for(String key:indices) {
            if ("diagonalUp".equals(key)) {
                result.add(BorderIndex.DiagonalUp);
                continue;
            }
            if ("diagonalDown".equals(key)) {
                result.add(BorderIndex.DiagonalDown);
                continue;
            }
            BorderIndex idx = toBorderIndex(key);
            if (idx != null)
                result.add(idx);
        }
        return result;
    }

    @Override
    public int getSize() {
        return getBorderIndices().size();
    }

    @Override
    public Border getBorder(BorderIndex borderIndex) {
        // Both diagonal indices read the shared "d" entry, so they return the same border.
        return (Border)_json.get(toBorderIndexKey(borderIndex));
    }

    @Override
    public Style getStyle() {
        for (Object v:_json.values()) {
            if (v instanceof Border) {
                return ((Border)v).getStyle();
            }
        }
        return null;
    }


    @Override
    public ThemeColor getThemeColor() {
        for (Object v:_json.values()) {
            if (v instanceof Border) {
                return ((Border)v).getThemeColor();
            }
        }
        return null;
    }

    /**
     * Maps the twelve listed colors to 1 through 12 in this order, the exact inverse of
     * toThemeColor. Any other constant gives Settings.NULL_INTEGER, and a null argument makes the
     * switch throw NullPointerException.
     */
    static int toThemeIndex(ThemeColor themeColor) {
        switch(themeColor) {
            case Dark1:
                return 1;
            case Light1:
                return 2;
            case Dark2:
                return 3;
            case Light2:
                return 4;
            case Accent1:
                return 5;
            case Accent2:
                return 6;
            case Accent3:
                return 7;
            case Accent4:
                return 8;
            case Accent5:
                return 9;
            case Accent6:
                return 10;
            case Hyperlink:
                return 11;
            case FollowedHyperlink:
                return 12;
        }
        return Settings.NULL_INTEGER;
    }

    static ThemeColor toThemeColor(int themeColor) {
        switch(themeColor) {
            case 1:
                return ThemeColor.Dark1;
            case 2:
                return ThemeColor.Light1;
            case 3:
                return ThemeColor.Dark2;
            case 4:
                return ThemeColor.Light2;
            case 5:
                return ThemeColor.Accent1;
            case 6:
                return ThemeColor.Accent2;
            case 7:
                return ThemeColor.Accent3;
            case 8:
                return ThemeColor.Accent4;
            case 9:
                return ThemeColor.Accent5;
            case 10:
                return ThemeColor.Accent6;
            case 11:
                return ThemeColor.Hyperlink;
            case 12:
                return ThemeColor.FollowedHyperlink;
            default:
                return null;
        }
    }

    /**
     * Both diagonals map to "d"; an unlisted constant gives null.
     */
    private static String toBorderIndexKey(BorderIndex index) {
        switch(index) {
            case EdgeLeft:
                return "l";
            case EdgeTop:
                return "t";
            case EdgeBottom:
                return "b";
            case EdgeRight:
                return "r";
            case DiagonalDown:
            case DiagonalUp:
                return "d";
            case InsideVertical:
                return "v";
            case InsideHorizontal:
                return "h";
            default:
                return null;
        }
    }

    /**
     * Recognizes only the six single-letter position keys; any other string, including "d" and the
     * diagonal flag names, gives null.
     */
    private static BorderIndex toBorderIndex(String key) {
        switch (key){
            case "l":
                return BorderIndex.EdgeLeft;
            case "t":
                return BorderIndex.EdgeTop;
            case "b":
                return BorderIndex.EdgeBottom;
            case "r":
                return BorderIndex.EdgeRight;
            case "v":
                return BorderIndex.InsideVertical;
            case "h":
                return BorderIndex.InsideHorizontal;
            default:
                return null;
        }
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
