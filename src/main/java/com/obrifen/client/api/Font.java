/*
 * Declares a font description: name, charset, family, size, color and scheme, plus on/off flags
 * for bold, italic, strike, outline, shadow, condense, extend, superscript and subscript. An
 * Underline enum gives the underline kinds, and every setter has a matching getter.
 */
package com.obrifen.client.api;

import kk.json.JSONAware;
import kk.json.JSONValue;

public interface Font {

  /**
   * There are five underline kinds, written to JSON by name, so SingleAccounting becomes
   * "singleAccounting".
   */
  public enum Underline implements JSONAware {
    None("none"), Single("single"), Double("double"), SingleAccounting(
        "singleAccounting"), DoubleAccounting("doubleAccounting");
    private final String _name;

    Underline(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }

  }

  void setName(String name);

  void setCharset(int charset);

  void setFamily(int family);

  /**
   * Size is an int, so a fractional size cannot be expressed through this interface.
   */
  void setSize(int size);

  void setColor(String color);

  void setBold(boolean bold);

  void setItalic(boolean italic);

  void setStrike(boolean strike);

  void setOutline(boolean outline);

  void setShadow(boolean shadow);

  void setCondense(boolean condense);

  void setExtend(boolean extend);

  void setSuperscript(boolean superscript);

  void setSubscript(boolean subscript);

  void setUnderline(Underline underline);

  void setScheme(String scheme);

  String getName();

  int getCharset();

  int getFamily();

  int getSize();

  String getColor();

  boolean isBold();

  boolean isItalic();

  boolean isStrike();

  boolean isOutline();

  boolean isShadow();

  boolean isCondense();

  boolean isExtend();

  boolean isSuperscript();

  boolean isSubscript();

  Underline getUnderline();

  String getScheme();

}
