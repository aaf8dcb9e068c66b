package com.obrifen.client.api;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * An interface represents a range that can be one of several things: a single cell, a row of
 * consecutive cells, a column, or a block of multiple rows and columns, or a combination of any
 * number of contiguous or noncontiguous blocks of cells. The Range interface contains many
 * properties and methods that you can use to manipulate cells inside of the spreadsheet.
 */
public interface Range {

  /**
   * Direction for delete(). ShiftUp moves the cells below up into the gap; ShiftToLeft moves the
   * cells to the right left into it.
   */
  public enum DeleteShiftDirection implements JSONAware {
    ShiftUp("shiftUp"), ShiftToLeft("shiftToLeft");

    private final String _name;

    DeleteShiftDirection(final String name) {
      _name = name;
    }

    /**
     * The output includes the quotes, e.g. "shiftUp", ready to embed in a JSON document.
     */
    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Direction for insert(). ShiftDown pushes existing cells down; ShiftToRight pushes them right.
   */
  public enum InsertShiftDirection implements JSONAware {
    ShiftDown("shiftDown"), ShiftToRight("shiftToRight");

    private final String _name;

    InsertShiftDirection(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Passed to insert() to choose whether inserted cells take their formatting from the left or
   * above neighbours, or from the right or below ones.
   */
  public enum InsertFormatOrigin implements JSONAware {
    LeftOrAbove("leftOrAbove"), RightOrBelow("rightOrBelow");

    private final String _name;

    InsertFormatOrigin(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Operator for applyAutoFilter. Top10Items and Bottom10Items rank by count, and the Percent
   * forms rank by percentage. FilterCellColor, FilterFontColor and FilterIcon select by
   * appearance, FilterValues by a list of values, and And joins two criteria.
   */
  public enum AutoFilterOperator implements JSONAware {
    And("and"), Bottom10Items("bottom10Items"), Bottom10Percent("bottom10Percent"), FilterCellColor(
        "filterCellColor"), FilterDynamic("filterDynamic"), FilterFontColor("filterFontColor"), FilterIcon(
            "filterIcon"), FilterValues("filterValues"), Top10Items("top10Items"), Top10Percent("top10Percent");

    private final String _name;

    AutoFilterOperator(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Row limit, 1048576 = 2^20. Fields in an interface are implicitly public static final, so this
   * cannot be reassigned despite lacking the keyword.
   */
  public static int MAX_ROW = 1048576;

  /**
   * Column limit, 16384 = 2^14, which is column XFD in A1 notation.
   */
  public static int MAX_COL = 16384;

  /**
   * Return the instance of parent spreadsheet
   *
   * @return the instance of parent spreadsheet
   */
  Spreadsheet getSpreadsheet();

  /**
   * return a promise that is for loading workbook linked to the current range when completed.
   *
   * @return workbook instance in a promise object.
   */
  CompletableFuture<Workbook> loadWorkbook();

  /**
   * return a promise that is for loading worksheet linked to the current range when completed.
   *
   * @return worksheet instance in a promise object.
   */
  CompletableFuture<Worksheet> loadWorksheet();

  /**
   * return a promise that is for the cell value of the current range starts: the first cell when
   * completed.
   *
   * @return cell value in a promise object.
   */
  CompletableFuture<RangeValue> loadValue();

  /**
   * return a promise that is for the list of cell value of the current range entirely through row
   * by row when completed. The range cell value returned for each row-column cell of the range
   *
   * @return a list of cell value in a promise object.
   */
  CompletableFuture<List<RangeValue>> loadValues();

  /**
   * Returns a Range directly, like the other position accessors. Only calls that read or change
   * cell data return a CompletableFuture.
   */
  public Range getCell(int row, int column);

  /**
   * return the range address in A1 notation
   *
   * @return the range address in A1 notation
   */
  public String getA1Notation();

  /**
   * Return the top row index of the range on the sheet
   *
   * @return top row index of the range on the sheet
   */
  public int getRow();

  /**
   * Return the first column index of the range on the sheet
   *
   * @return first column index of the range on the sheet
   */
  public int getColumn();

  /**
   * Return the bottom row index of the range on the sheet
   *
   * @return bottom row index of the range on the sheet
   */
  public int getLastRow();

  /**
   * Return the last column index of the range on the sheet
   *
   * @return last column index of the range on the sheet
   */
  public int getLastColumn();

  /**
   * Apply the value to the (cell range) e.g. it is applied to first cell for a range
   *
   * @param value cell value to be applied
   */
  CompletableFuture<Void> applyValue(Object value);

  /**
   * Apply set of cell values to the range starts from the first cell of the range. The values
   * applies row by row
   *
   * @param values set of values to be applied on
   */
  CompletableFuture<Void> applyValues(Object... values);

  /**
   * Apply vertical align to the range
   *
   * @param verticalAlignment align to be applied
   */
  CompletableFuture<Void> applyVerticalAlignment(Alignment.Vertical verticalAlignment);

  /**
   * Apply horizontal align to the range
   *
   * @param horizontalAlignment align to be applied
   */
  CompletableFuture<Void> applyHorizontalAlignment(Alignment.Horizontal horizontalAlignment);

  /**
   * create a border location object
   *
   * @return a new border location object
   */
  public Borders createBorders(Borders.BorderIndex borderIndex);

  /**
   * create a borders object
   *
   * @return a new borders object
   */
  public Borders createBorders();

  /**
   * Apply borders to the range
   *
   * @param borders borders to be applied the range
   */
  CompletableFuture<Void> applyBorders(Borders borders);

  /**
   * Apply the text wrapping to the range
   *
   * @param wrapText true to apply text wrapped
   */
  CompletableFuture<Void> applyWrapText(boolean wrapText);

  /**
   * Delete a cell, a row or a column, depending on the shiftDirection
   *
   * @param shiftDirection method how cell surrounding is adjusted
   * @see DeleteShiftDirection#ShiftUp
   * @see DeleteShiftDirection#ShiftToLeft
   */
  CompletableFuture<Void> delete(DeleteShiftDirection shiftDirection);

  /**
   * Insert a range of cells, a row or a column, depending on the shiftDirection
   *
   * @param shiftDirection the method how cell surrounding is adjusted.
   * @param formatOrigin determines how cell formatting is adjusted in the inserted range.
   */
  CompletableFuture<Void> insert(InsertShiftDirection shiftDirection,
      InsertFormatOrigin formatOrigin);

  /**
   * Set the column width of the cells in the range
   *
   * @param width width of the cells in inches
   */
  CompletableFuture<Void> applyColumnWidth(double width);

  /**
   * Return a promise that is for the width of the first column of the range in inches
   *
   * @return width of the first column in inches, in a promise object.
   */
  CompletableFuture<Double> loadColumnWidth();

  /**
   * Set the column width of the cells in the range
   *
   * @param width width in pixel for the cells in the range
   */
  CompletableFuture<Void> applyColumnWidthPx(int width);

  /**
   * Return a promise that is for the width of the first column of the range in the pixels count
   *
   * @return pixels count of the first column width, in a promise object.
   */
  CompletableFuture<Integer> loadColumnWidthPx();

  /**
   * Set the height of the rows in 1/72 of an inch
   *
   * @param height height in 1/72 of an inch for the rows in the range
   */
  CompletableFuture<Void> applyRowHeight(double height);

  /**
   * Return a Promise that is for the row height of the first row of the range in 1/72 of an inch
   *
   * @return row height of the first row in the range in 1/72 of an inch, in a promise object.
   */
  CompletableFuture<Double> loadRowHeight();

  /**
   * Set the height of the rows in the range
   *
   * @param height height in pixel for the rows in the range
   */
  CompletableFuture<Void> applyRowHeightPx(int height);

  /**
   * Return a Promise that is for the count of pixels for the row height
   *
   * @return pixels count of the first row height, in a promise object.
   */
  CompletableFuture<Integer> loadRowHeightPx();

  /**
   * Make this range active. Only one range can be active in spreadsheet
   */
  CompletableFuture<Void> activate();

  /**
   * Clear the contents of the range
   */
  CompletableFuture<Void> clearContents();

  /**
   * Return a new range of the column(s) of the range
   *
   * @return range of the column(s)
   */
  public Range getColumns();

  /**
   * Return a range with the column specified by the columnCount on the current range
   *
   * @return range with the column specified by the columnCount
   */
  public Range getColumns(int columnCount);

  /**
   * Return a new range of the rows(s) of the range
   *
   * @return range of the rows(s)
   */
  public Range getRows();

  /**
   * Return a range with the rows specified by the rowCount over the current range
   *
   * @return range with the rows specified by the rowCount
   */
  public Range getRows(int rowCount);

  /**
   * Returns a plain int rather than a future, like the other synchronous accessors.
   */
  public int getCount();

  /**
   * Apply an auto filter to the range. It has to be associated with sheet and range after applied.
   *
   * @param field zero based offset field on which to apply the filter criteria.
   * @param criteria1 first filter criteria as an array or a string. Wildcard filtering supported
   *        with *. Pass AutoFilterOperator.FilterIcon in operator to filter on a cell's icon.
   * @param operator related with criteria2 to describe the bottom/top # items or percent, font
   *        color, cell color, or icon type
   * @param criteria2 second filter criteria as a string to fill out the criteria with operator and
   *        value pair
   * @param visibleDropDown boolean indicating whether the drop down arrow should be displayed or
   *        not.
   */
  CompletableFuture<Void> applyAutoFilter(int field, Object criteria1, AutoFilterOperator operator,
      Object criteria2, boolean visibleDropDown);

  /**
   * Clear auto filter on the filter range and its associated worksheet's autofilter.
   */
  CompletableFuture<Void> clearAutoFilter();

  /**
   * Load the cell style of the range. It returns the same cellStyle when multiple cells within the
   * range.
   *
   * @return promise of the CellStyle of the range.
   */
  CompletableFuture<CellStyle> loadCellStyle();

  /**
   * create a new cell style. It does not create/insert a new cell style to Book. However, it
   * represents a range in Book.
   *
   * @return cell style created
   */
  public CellStyle createCellStyle();

  /**
   * Apply the cell style to the range
   *
   * @param cellStyle cell style to be applied
   */
  CompletableFuture<Void> applyCellStyle(CellStyle cellStyle);

  /**
   * clear the cell style of the range
   */
  CompletableFuture<Void> clearCellStyle();

  /**
   * Apply the (number) format to the range. So the range will display value in specified number
   * format. See Excel format code for the reference.
   *
   * @param numericFormat specify the format of the number data.
   */
  CompletableFuture<Void> applyNumberFormat(String numericFormat);

  /**
   * Create a new font. It does not create/insert a new font to Book. However, it represents a range
   * in Book.
   *
   * @return new created Font
   */
  public Font createFont();

  /**
   * apply new font to the range, refer to obrifen doc to get available font name for your system.
   *
   * @param font font to be applied
   */
  CompletableFuture<Void> applyFont(Font font);

  /**
   * create a new pattern fill. It does not create/insert a new pattern fill to Book. However, it
   * represents a range in Book.
   *
   * @return new created cell PatternFill
   */
  public Fill.PatternFill createPatternFill();

  /**
   * Apply pattern fill to the range
   *
   * @param fill apply pattern type, foreground color, or background color for the range refer to
   *        obrifen doc to get available color constants.
   */
  CompletableFuture<Void> applyFill(Fill fill);

  /**
   * Create a DataValidation
   *
   * @return new created DataValidation
   */
  public DataValidation createDataValidation();

  /**
   * Apply a validation to the range.
   *
   * @param dataValidation validation to be applied
   */
  CompletableFuture<Void> applyDataValidation(DataValidation dataValidation);

  /**
   * Clear data validation for the range and its associated worksheet's data validations.
   */
  CompletableFuture<Void> clearDataValidation();

  /**
   * Load the data validations within the range. It always returns an empty array when version is
   * below Excel 2010
   *
   * @return the promise for array of DataValidationValue
   */
  CompletableFuture<List<DataValidationValue>> loadDataValidations();

  /**
   * Create a new Hyperlink. It does not create/insert a new Hyperlink to Book. However, it
   * represents a range in Book. You still need apply it to the range
   *
   * @return new created Hyperlink
   */
  public Hyperlink createHyperlink();

  /**
   * Apply Hyperlink to the range.
   *
   * @param hyperlink hyperlink to be applied
   */
  CompletableFuture<Void> applyHyperlink(Hyperlink hyperlink);

  /**
   * delete Hyperlink from the range
   */
  CompletableFuture<Void> clearHyperlinks();

  /**
   * Load a hyperlink object in the range. It will return undefined if there is no hyperlink.
   *
   * @return return the promise for Hyperlink object. It will return undefined if there is no
   *         hyperlink.
   */
  CompletableFuture<Hyperlink> loadHyperlink();

  /**
   * Clear the entire range including its styling, contents, and names (in the range).
   */
  CompletableFuture<Void> clear();
}
