package com.obrifen.client.api;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * A Worksheet object represents a specified worksheet in a Spreadsheet object.
 */
public interface Worksheet {

    /**
     * Name of the workbook holding this worksheet, returned directly, while loadWorkbook needs a
     * future.
     */
    String getBookName();

    /**
     *
     * @return the Spreadsheet which this worksheet is in
     */
    Spreadsheet getSpreadsheet();

    /**
     *
     * @return completed future with the workbook of this worksheet
     */
    CompletableFuture<Workbook> loadWorkbook();

    /**
     * return a Range as updating-used object from a given range reference
     *
     * @param ref
     *            A range reference such as Sheet!A1:A20
     * @return a Range
     */
    Range getRange(String ref);

    /**
     * Get a particular cell in the worksheet
     *
     * @param row
     * @param column
     * @return the specified range
     */
    Range getRange(int row, int column);

    /**
     * Get the range specified spanning from (row, column) to (lastRow, lastColumn)
     *
     * @param row
     * @param column
     * @param lastRow
     * @param lastColumn
     * @return the specified range
     */
    Range getRange(int row, int column, int lastRow, int lastColumn);

    /**
     * apply a visibility to this worksheet
     *
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> applyVisible(Visibility visibility);

    /**
     * @return 'visible', 'hidden', or 'veryHidden'
     */
    Visibility getVisible();

    /**
     * Get the name of the worksheet
     *
     * @return the name of worksheet
     */
    String getName();

    /**
     * rename the existing worksheet
     *
     * @param name the new name
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> rename(String name);

    /**
     * Makes this worksheet the active one, as Spreadsheet.applyActiveWorksheet does by name or
     * index.
     */
    CompletableFuture<Void> activate();

    /**
     * A collection of DVs of all cell ranges in a Worksheet
     * @return completed future with list of dvs in a worksheet
     */
    CompletableFuture<List<DataValidationValue>> loadDataValidations();


    /**
     * Sheet visibility states, written to JSON as their lower camel case names.
     */
    enum Visibility implements JSONAware {
        /**
         * Constant names must be the capitalized JSON names, since SheetEvent capitalizes the
         * received string and calls valueOf; for example, veryHidden becomes VeryHidden.
         */
        Visible("visible"), Hidden("hidden"), VeryHidden("veryHidden");
        private final String _name;

        Visibility(String name) {
            _name = name;
        }

        @Override
        public String toJSONString() {
            // Writes the JSON string of the lower camel case name, so VeryHidden is sent as
            // "veryHidden".
            return JSONValue.toJSONString(_name);
        }
    }
}
