/*
 * A read-only view of one cell's content, with typed getters and tests for formula, blank, number,
 * text and error.
 */
package com.obrifen.client.api;

import java.util.Date;

public interface CellValue {

  Object getValue();

  String getFormattedText();

  Double getDoubleValue();

  Date getDateValue();

  String getStringValue();

  Boolean getBooleanValue();

  String getFormat();

  String getFormula();

  boolean isFormula();

  boolean isBlank();

  boolean isNumber();

  boolean isText();

  boolean isError();
}
