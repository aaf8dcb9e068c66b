/*
 * Groups the parts of a cell style. The create methods make Font, PatternFill, Alignment, Border,
 * Borders, NumberFormat and Protection objects. The matching setters attach them, and the getters
 * read them back.
 */
package com.obrifen.client.api;

public interface CellStyle {
  Font createFont();

  Fill.PatternFill createPatternFill();

  Alignment createAlignment();

  Border createBorder();

  Borders createBorders();

  NumberFormat createNumberFormat();

  Protection createProtection();

  void setQuotePrefix(boolean quotePrefix);

  void setPivotButton(boolean pivotButton);

  void setFont(Font font);

  void setFill(Fill fill);

  void setAlignment(Alignment alignment);

  /**
   * This sets one border position, whereas setBorders replaces the whole Borders group.
   */
  void setBorder(Borders.BorderIndex borderIndex, Border border);

  void setBorders(Borders borders);

  void setNumberFormat(NumberFormat numberFormat);

  void setProtection(Protection protection);

  Font getFont();

  Fill getFill();

  Alignment getAlignment();

  Border getBorder(Borders.BorderIndex borderIndex);

  Borders getBorders();

  NumberFormat getNumberFormat();

  Protection getProtection();

}
