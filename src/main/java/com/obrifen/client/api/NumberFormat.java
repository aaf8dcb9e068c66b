package com.obrifen.client.api;

/**
 * Holds a spreadsheet format code string, the same kind applyNumberFormat takes.
 */
public interface NumberFormat {
  void setFormat(String format);

  /**
   * get numeric format string.
   */
  String getFormat();
}
