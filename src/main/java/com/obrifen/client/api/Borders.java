/*
 * Declares a group of borders keyed by BorderIndex. Color, style and theme color can be set on the
 * group, and a single Border can be stored or read per position. The group reuses the Style and
 * ThemeColor enums from Border.
 */
package com.obrifen.client.api;

import java.util.List;

import kk.json.JSONAware;
import kk.json.JSONValue;

public interface Borders {

  /**
   * There are eight positions: four outer edges, two diagonals, and the inside vertical and
   * horizontal lines. Each is written to JSON as its camel-case name.
   */
  enum BorderIndex implements JSONAware {
    EdgeLeft("edgeLeft"), EdgeTop("edgeTop"), EdgeBottom("edgeBottom"), EdgeRight(
        "edgeRight"), DiagonalDown("diagonalDown"), DiagonalUp("diagonalUp"), InsideVertical(
            "insideVertical"), InsideHorizontal("insideHorizontal");
    private final String _name;

    BorderIndex(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  void setColor(String htmlColor);

  /**
   * set border color as system predefined color.
   *
   * @see com.obrifen.client.api.Border#setColor(int)
   */
  void setColor(int systemColor);

  void setStyle(Border.Style style);

  void setThemeColor(Border.ThemeColor themeColor);

  String getColor();

  int getColorIndex();

  Border.Style getStyle();

  Border.ThemeColor getThemeColor();

  /**
   * This stores a Border for one position, while getBorder reads it back by the same index.
   */
  void setBorder(BorderIndex borderIndex, Border border);

  Border getBorder(BorderIndex borderIndex);

  List<BorderIndex> getBorderIndices();

  int getSize();
}
