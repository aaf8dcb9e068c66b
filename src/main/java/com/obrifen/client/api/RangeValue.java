package com.obrifen.client.api;

/**
 * One cell of a load result. Its row and column indexes are 0-based, while A1 notation counts rows
 * from 1.
 */
public interface RangeValue {
  /**
   * get the row index
   *
   * @return row index based on 0
   */
  int getRowIndex();

  /**
   * get the column index
   *
   * @return column index based on 0
   */
  int getColumnIndex();

  /**
   * get the CellValue
   *
   * @return cell value of the cell
   */
  CellValue getCellValue();

  /**
   * get the value. <br/>
   * This method returns an object in the type of String, Double or Date, depending on the cell
   * type.
   *
   * @return value whose type can be one of the followings:
   * <ul>
   * <li>String</li>
   * <li>Double</li>
   * <li>Date</li>
   * </ul>
   */
  Object getValue();

  /**
   * get cell formula. If the cell has no formula, then it return the same result with
   * {@link #getValue}
   *
   * @return cell formula
   */
  String getFormula();
}
