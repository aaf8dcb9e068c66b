/*
 * Client-side handle for one named sheet in a book. It routes range lookups, visibility changes,
 * renaming, activation and data-validation loads through KSpreadsheet, addressed by the book name
 * and the sheet's current name. Visibility and name are cached in fields and updated as soon as
 * their requests are sent, without waiting for the reply. The getters therefore report the
 * requested values while a request is pending, and also after it fails.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.DataValidationValue;
import com.obrifen.client.api.Range;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.Workbook;
import com.obrifen.client.api.Worksheet;
import com.obrifen.client.kms.KMSPacket;
import com.obrifen.util.Functions;
import com.obrifen.util.Maps;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class KWorksheet implements Worksheet {

    private String _bookName;
    private String _sheetName;
    private KSpreadsheet _spreadsheet;
    /**
     * Holds the value passed to the constructor or to the latest applyVisible call.
     */
    private Visibility _visibility;

    public KWorksheet(KSpreadsheet spreadsheet, String bookName, String sheetName,
        Visibility visibility) {
        _spreadsheet = spreadsheet;
        _bookName = bookName;
        _sheetName = sheetName;
        _visibility = visibility;
    }

    @Override
    public String getBookName() {
        return _bookName;
    }

    @Override
    public Spreadsheet getSpreadsheet() {
        return _spreadsheet;
    }

    @Override
    public CompletableFuture<Workbook> loadWorkbook() {
        return _spreadsheet.loadWorkbook(_bookName);
    }

    @Override
    public Range getRange(String a1Notation) {
        return _spreadsheet.getRange(_bookName, _sheetName, a1Notation);
    }

    @Override
    public Range getRange(int row, int column) {
        return _spreadsheet.getRange(_bookName, _sheetName, row, column);
    }

    @Override
    public Range getRange(int row, int column, int numRows, int numColumns) {
        return _spreadsheet.getRange(_bookName, _sheetName, row, column, numRows, numColumns);
    }

    @Override
    public CompletableFuture<Void> applyVisible(Visibility visibility) {
        CompletableFuture<KMSPacket> result = _spreadsheet.send(CommandName.SheetCmd.applyVisible,
            Maps.toMap("bookName",_bookName, "sheetIdx", _sheetName, "visible", visibility));
        _visibility = visibility;
        return result
            .thenAccept(Functions.EMPTY_CONSUMER);
    }

    @Override
    public Visibility getVisible() {
        return _visibility;
    }

    @Override
    public String getName() {
        return _sheetName;
    }

    @Override
    public CompletableFuture<Void> rename(String newName) {
        // The old name must go out as sheetIdx, so the request is built before _sheetName changes;
        // after that, getRange, activate and data-validation loads address the sheet by newName.
        CompletableFuture<KMSPacket> r = _spreadsheet.send(CommandName.SheetCmd.rename,
                Maps.toMap("bookName", _bookName, "sheetIdx", _sheetName, "sheetName", newName));
        _sheetName = newName;
        return r.thenAccept(Functions.EMPTY_CONSUMER);
    }

    @Override
    public CompletableFuture<Void> activate() {
        // Only the sheet name is passed here; unlike the other calls in this class, the book name
        // is not part of the request.
        return _spreadsheet.applyActiveWorksheet(_sheetName)
            .thenAccept(Functions.EMPTY_CONSUMER);
    }

    @Override
    public CompletableFuture<List<DataValidationValue>> loadDataValidations() {
        return _spreadsheet.loadDataValidations(_bookName, _sheetName);
    }
}
