/*
 * Declares Fill as a general fill type with one nested kind, PatternFill. PatternFill adds a
 * pattern type and foreground and background colors, with the colors given as strings.
 */
package com.obrifen.client.api;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * Fill declares no methods of its own. It is the type that CellStyle.setFill accepts and getFill
 * returns.
 */
public interface Fill {

  interface PatternFill extends Fill {

    /**
     * There are nineteen patterns, from None and Solid through gray shades, hatches, grids and
     * trellises. toJSONString writes each as its camel-case name, so Gray0625 becomes "gray0625".
     */
    enum PatternType implements JSONAware {
      None("none"), Solid("solid"), MediumGray("mediumGray"), DarkGray("darkGray"), LightGray(
          "lightGray"), DarkHorizontal("darkHorizontal"), DarkVertical("darkVertical"), DarkDown(
              "darkDown"), DarkUp("darkUp"), DarkGrid("darkGrid"), DarkTrellis(
                  "darkTrellis"), LightHorizontal("lightHorizontal"), LightVertical(
                      "lightVertical"), LightDown("lightDown"), LightUp("lightUp"), LightGrid(
                          "lightGrid"), LightTrellis("lightTrellis"), Gray125("gray125"), Gray0625(
                              "gray0625");
      private final String _name;

      PatternType(final String name) {
        _name = name;
      }

      @Override
      public String toJSONString() {
        return JSONValue.toJSONString(_name);
      }
    }

    void setPatternType(PatternType patternType);

    void setForegroundColor(String foregroundColor);

    void setBackgroundColor(String backgroundColor);

    PatternType getPatternType();

    String getForegroundColor();

    String getBackgroundColor();
  }

}
