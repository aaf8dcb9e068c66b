/*
 * Declares the alignment settings a cell can carry as pairs of setters and getters. Three nested
 * enums give the allowed horizontal, vertical and reading-order values, and each constant carries
 * the text used when it is written to JSON.
 */
package com.obrifen.client.api;

import kk.json.JSONAware;
import kk.json.JSONValue;

public interface Alignment {
  /**
   * Each constant stores its own wire name, so JSON output uses that name rather than the Java
   * constant name. For example, CenterContinuous is written as "centerContinuous".
   */
  enum Horizontal implements JSONAware {
    General("general"), Left("left"), Center("center"), Right("right"), Fill("fill"),
    Justify("justify"), CenterContinuous("centerContinuous"), Distributed("distributed");

    private final String _name;

    Horizontal(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      // JSONValue quotes and escapes the stored name, so the result is a complete JSON string
      // literal, such as "fill" with its quotes.
      return JSONValue.toJSONString(_name);
    }
  }

  enum Vertical implements JSONAware {
    Top("top"), Center("center"), Bottom("bottom"), Justify("justify"), Distributed("distributed");

    private final String _name;

    Vertical(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Context, LeftToRight and RightToLeft are written as "context", "leftToRight" and
   * "rightToLeft".
   */
  enum ReadingOrder implements JSONAware {
    Context("context"), LeftToRight("leftToRight"), RightToLeft("rightToLeft");

    private final String _name;

    ReadingOrder(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  void setHorizontal(Horizontal horizontal);

  void setVertical(Vertical vertical);

  void setTextRotation(int textRotation);

  void setWrapText(boolean wrapText);

  /**
   * set indent level, each level is equivalent to 3 spaces wide
   *
   * @param indent indent level, positive value only
   */
  void setIndent(int indent);

  void setRelativeIndent(int relativeIndent);

  void setJustifyLastLine(boolean justifyLastLine);

  void setShrinkToFit(boolean shrinkToFit);

  void setReadingOrder(ReadingOrder readingOrder);

  Horizontal getHorizontal();

  Vertical getVertical();

  int getTextRotation();

  boolean isWrapText();

  int getIndent();

  int getRelativeIndent();

  boolean isJustifyLastLine();

  boolean isShrinkToFit();

  ReadingOrder getReadingOrder();
}
