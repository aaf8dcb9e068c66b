package com.obrifen.client.api;

import java.util.concurrent.CompletableFuture;

/**
 * A workbook reached through a Spreadsheet, offering the same worksheet operations scoped to this
 * book.
 */
public interface Workbook {

    /**
     * The Spreadsheet gateway this workbook belongs to.
     */
    Spreadsheet getSpreadsheet();

    /**
     * Loads the current worksheet set through setCurrentWorksheet, which is not necessarily the
     * active one.
     */
    CompletableFuture<Worksheet> loadWorksheet();

    /**
     * Loads a worksheet of this workbook by index; the future completes with that Worksheet.
     */
    CompletableFuture<Worksheet> loadWorksheet(int sheetIndex);

    /**
     * Loads a worksheet of this workbook by name.
     */
    CompletableFuture<Worksheet> loadWorksheet(String sheetName);

    /**
     * Get the worksheet currently used as context for getting range.
     * @return the current worksheet
     */
    Object getCurrentWorksheet();

    /**
     * Set the worksheet to be used as context for getting range.
     *
     * @param sheetIndex the index of the worksheet
     */
    void setCurrentWorksheet(int sheetIndex);
    /**
     * Set the worksheet to be used as context for getting range.
     *
     * @param sheetName the name of the worksheet
     */
    void setCurrentWorksheet(String sheetName);
    /**
     * Set the worksheet to be used as context for getting range.
     *
     * @param worksheet the worksheet
     */
    void setCurrentWorksheet(Object worksheet);

    /**
     * return a Range as updating-used object from a given range reference
     *
     * @param rangeRef
     *            A range reference such as Sheet!A1:A20
     * @return a Range
     */
    Range getRange(String rangeRef);

    /**
     * Get a particular cell in the workbook
     *
     * @param row
     * @param column
     * @return the specified range
     */
    Range getRange(int row, int column);

    /**
     * Get the range specified spanning from (row, column) to (lastRow,
     * lastColumn)
     *
     * @param row
     * @param column
     * @param lastRow
     * @param lastColumn
     * @return the specified range
     */
    Range getRange(int row, int column, int lastRow, int lastColumn);

    /**
     * Name of this workbook, the kind of name accepted by Spreadsheet.loadWorkbook(String) and
     * setCurrentWorkbook.
     */
    String getName();

    /**
     * Number of worksheets in this workbook.
     */
    int getSheetsCount();

    /**
     * Deletes the active worksheet, which may differ from the current worksheet removed by
     * deleteWorksheet().
     */
    CompletableFuture<Void> deleteActiveWorksheet();

    /**
     * delete the current worksheet
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> deleteWorksheet();

    /**
     * delete worksheet specified by sheet name
     * @param name
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> deleteWorksheet(String name);

    /**
     * delete worksheet specified by sheet index
     * @param idx
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> deleteWorksheet(int idx);


    /**
     * Dynamically insert a new worksheet
     *
     * @return completed future with the inserted worksheet
     */
    CompletableFuture<Worksheet> insertWorksheet();

    /**
     * Dynamically insert a new worksheet specified by given name
     *
     * @param sheetName
     *            the name of the worksheet
     * @return completed future with the inserted worksheet
     */
    CompletableFuture<Worksheet> insertWorksheet(String sheetName);

    /**
     * Dynamically add a worksheet with a given index
     *
     * @param idx
     *            the index of inserting point
     * @return completed future with the inserted worksheet
     */
    CompletableFuture<Worksheet> insertWorksheet(int idx);


    /**
     * active worksheet specified by worksheet name
     * @return completed future with the activated worksheet
     */
    CompletableFuture<Worksheet> setActiveWorksheet(String name);

    /**
     * active worksheet specified by index
     * @return completed future with the activated worksheet
     */
    CompletableFuture<Worksheet> setActiveWorksheet(int idx);
}
