/*
 * Client-side handle for one workbook. It keeps the book name, a selector for the current sheet
 * and a sheet count, and turns each call into a KSpreadsheet request scoped by that book name. The
 * selector is an Integer or a String and is changed only locally, by setCurrentWorksheet. The
 * no-argument loadWorksheet, getRange and the no-argument deleteWorksheet read it at the moment
 * they are called. Insert and activate calls first issue their request and then return a fresh
 * load of the spreadsheet's active sheet, so the caller's future comes from that load and not from
 * the request's reply.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Range;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.Workbook;
import com.obrifen.client.api.Worksheet;
import com.obrifen.util.Functions;

import java.util.concurrent.CompletableFuture;

class KWorkbook implements Workbook {

    private KSpreadsheet _spreadsheet;
    private String _bookName;
    private Object _currentWorksheet; // worksheet index or the name of the current worksheet
    /**
     * Count given at construction, raised by one on each insertWorksheet call; getSheetsCount
     * returns this field and never asks the server.
     */
    private int _sheetCount;

    KWorkbook(KSpreadsheet spreadsheet, String bookName, Object currentWorksheet, int sheetCount) {
        _spreadsheet = spreadsheet;
        _bookName = bookName;
        _currentWorksheet = currentWorksheet;
        _sheetCount = sheetCount;
    }

    @Override
    public Spreadsheet getSpreadsheet() {
        return _spreadsheet;
    }

    @Override
    public CompletableFuture<Worksheet> loadWorksheet() {
        // Loads whichever sheet _currentWorksheet selects at the moment of the call.
        return _spreadsheet.loadWorksheet(_bookName, _currentWorksheet);
    }

    @Override
    public CompletableFuture<Worksheet> loadWorksheet(int index) {
        return _spreadsheet.loadWorksheet(_bookName, index);
    }

    @Override
    public CompletableFuture<Worksheet> loadWorksheet(String name) {
        return _spreadsheet.loadWorksheet(_bookName, name);
    }

    @Override
    public Object getCurrentWorksheet() {
        return _currentWorksheet;
    }

    @Override
    public void setCurrentWorksheet(int index) {
        this._currentWorksheet = index;
    }

    @Override
    public void setCurrentWorksheet(String name) {
        this._currentWorksheet = name;
    }

    /**
     * Stores the value as given without checking that it is an Integer or a String; whatever is
     * stored is later passed on as the sheet selector.
     */
    @Override
    public void setCurrentWorksheet(Object indexOrName) {
        this._currentWorksheet = indexOrName;
    }

    @Override
    public Range getRange(String a1Notation) {
        return _spreadsheet.getRange(_bookName, _currentWorksheet, a1Notation);
    }

    @Override
    public Range getRange(int row, int column) {
        return _spreadsheet.getRange(_bookName, _currentWorksheet, row, column);
    }

    @Override
    public Range getRange(int row, int column, int numRows, int numColumns) {
        return _spreadsheet.getRange(_bookName, _currentWorksheet, row, column, numRows, numColumns);
    }

    @Override
    public String getName() {
        return _bookName;
    }

    @Override
    public int getSheetsCount() {
        return _sheetCount;
    }

    /**
     * The count is raised before the request is sent. A null index and a null name leave both
     * choices open in the insert call, and the future returned comes from loadActiveWorksheet.
     */
    @Override
    public CompletableFuture<Worksheet> insertWorksheet() {
        _sheetCount++;
        _spreadsheet.insertWorksheet(_bookName, null, null);
        return _spreadsheet.loadActiveWorksheet();
    }

    @Override
    public CompletableFuture<Worksheet> insertWorksheet(String name) {
        _sheetCount++;
        _spreadsheet.insertWorksheet(_bookName, null, name);
        return _spreadsheet.loadActiveWorksheet();
    }

    @Override
    public CompletableFuture<Worksheet> insertWorksheet(int index) {
        _sheetCount++;
        _spreadsheet.insertWorksheet(_bookName, index, null);
        return _spreadsheet.loadActiveWorksheet();
    }

    /**
     * Passes null as the sheet selector, while deleteWorksheet() passes the current selector.
     * thenAccept with an empty consumer discards the reply, so callers see only completion or
     * failure.
     */
    @Override
    public CompletableFuture<Void> deleteActiveWorksheet() {
        return _spreadsheet.deleteWorksheet(_bookName, null).thenAccept(Functions.EMPTY_CONSUMER);
    }

    @Override
    public CompletableFuture<Void> deleteWorksheet() {
        return _spreadsheet.deleteWorksheet(_bookName, _currentWorksheet).thenAccept(Functions.EMPTY_CONSUMER);
    }

    @Override
    public CompletableFuture<Void> deleteWorksheet(String name) {
        return _spreadsheet.deleteWorksheet(_bookName, name).thenAccept(Functions.EMPTY_CONSUMER);
    }

    @Override
    public CompletableFuture<Void> deleteWorksheet(int index) {
        return _spreadsheet.deleteWorksheet(_bookName, index).thenAccept(Functions.EMPTY_CONSUMER);
    }

    @Override
    public CompletableFuture<Worksheet> setActiveWorksheet(String name) {
        _spreadsheet.activateWorksheet(_bookName, name);
        return _spreadsheet.loadActiveWorksheet();
    }

    @Override
    public CompletableFuture<Worksheet> setActiveWorksheet(int index) {
        _spreadsheet.activateWorksheet(_bookName, index);
        return _spreadsheet.loadActiveWorksheet();
    }
}
