package com.obrifen.client.api;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * Only a getter exists for the type. setAddress takes no type argument.
 */
public interface Hyperlink {
  enum HyperlinkType implements JSONAware {
    /**
     * Sent as "url", "document", "email" or "file".
     */
    Url("url"), Document("document"), Email("email"), File("file");
    private final String _name;

    HyperlinkType(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Set hyperlink address.
   *
   * @param address address like 'http://www.google.com' for an url hyperlink or 'A1' for a document
   * hyperlink. local file as 'file:/home/user/sample.txt'
   */
  void setAddress(String address);

  String getAddress();

  HyperlinkType getType();

  void setTextToDisplay(String textToDisplay);

  String getTextToDisplay();
}
