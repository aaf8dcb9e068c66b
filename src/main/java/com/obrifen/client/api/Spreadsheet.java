package com.obrifen.client.api;

import com.obrifen.client.api.event.RangeEvent;
import com.obrifen.client.api.event.RangeEventListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Represent a Obrifen API gateway. End user can deal with an {@code Spreadsheet} to apply operations
 * to edit cells in a spreadsheet.
 */
public interface Spreadsheet {


    /**
     * Application id of this gateway, returned alongside the window id and API key getters below.
     */
    String getAppId();

    /**
     * Get Spreadsheet id.
     *
     * @return spreadsheet id String
     */
    String getWinId();

    /**
     * Get API key, a token for identifying a client application
     *
     * @return API key String
     */
    String getAPIKey();


    /**
     * Loads the current workbook asynchronously; the future completes with the Workbook instead of
     * blocking the caller.
     */
    CompletableFuture<Workbook> loadWorkbook();

    /**
     * Loads the workbook with the given name; the future completes with that Workbook.
     */
    CompletableFuture<Workbook> loadWorkbook(String bookName);

    /**
     * Get the name of the current workbook.
     * @return the current workbook name
     */
    String getCurrentWorkbook();

    /**
     * Set the workbook to be used as context for getting range.
     *
     * @param bookName the name of the workbook
     */
    void setCurrentWorkbook(String bookName);

    /**
     * Loads data validations; the future completes with the whole list at once rather than one
     * entry at a time.
     */
    CompletableFuture<List<DataValidationValue>> loadDataValidations();

    /**
     * No-argument form works on the current worksheet set through setCurrentWorksheet, as
     * deleteWorksheet() does.
     */
    CompletableFuture<Worksheet> loadWorksheet();

    /**
     * The active worksheet can differ from the current worksheet used as context for getRange, so
     * the two are loaded separately.
     */
    CompletableFuture<Worksheet> loadActiveWorksheet();

    /**
     * Index-based variant of loadWorksheet(String); the future completes with the matching
     * Worksheet.
     */
    CompletableFuture<Worksheet> loadWorksheet(int sheetIndex);

    /**
     * Name-based variant; the name is the same kind of value returned by Worksheet.getName.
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
     * Get a particular cell in the spreadsheet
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
     * return a complete URI for a relative path
     * @param path
     * @return the complete URI
     */
    String getURI(String path);

    /**
     * Runs the callback with no arguments once the Spreadsheet is ready.
     *
     * @param handle callback
     */
    void ready(Runnable handle);

    /**
     * Returns a {@code CompletableFuture} that becomes completed with no result
     * only when the Spreadsheet is ready to serve client requests.
     *
     * @return completable future represents state of ready.
     */
    CompletableFuture<Void> ready();

    /**
     * Unlike ready(), this future completes right away with true or false instead of waiting until
     * the spreadsheet is ready.
     */
    CompletableFuture<Boolean> isReady();

    /**
     * delete current active worksheet
     *
     * @return completed future with no outcome so far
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
     * delete current book
     *
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> delete();

    /**
     * delete path specified workbook
     * @param path
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> deleteWorkbook(String path);

    /**
     * Checks for a workbook by path, the same path form taken by deleteWorkbook(String).
     */
    CompletableFuture<Boolean> containsWorkbook(String path);

    /**
     * load current active cell
     * @return completed future with the active cell
     */
    CompletableFuture<Range> loadActiveCell();

    /**
     * Changes the visibility of the sheet named here; Worksheet.applyVisible is the form that
     * takes an explicit Visibility.
     */
    CompletableFuture<Void> applySheetVisible(String name);
    /**
     * active worksheet specified by worksheet name
     * @return completed future with the activated worksheet
     */
    CompletableFuture<Worksheet> applyActiveWorksheet(String name);

    /**
     * active worksheet specified by index
     * @return completed future with the activated worksheet
     */
    CompletableFuture<Worksheet> applyActiveWorksheet(int idx);

    /**
     * @return the settings specific to this {@code Spreadsheet}
     */
    Settings getSettings();

    /**
     * Closes this spreadsheet; isClosed reports the resulting state.
     */
    void close();

    /**
     * whether this spreadsheet is closed or not.
     * @return isClosed
     */
    boolean isClosed();

    /**
     * import a book with a spreadsheet at the client side.
     *
     * @param bookName
     *        a name given by the importing workbook called
     * @param is
     *        the workbook specified by InputStream
     * @return the local Book
     * @throws IOException
     */
    CompletableFuture<Workbook> imports(String bookName, InputStream is) throws IOException;

    /**
     * import a book with a spreadsheet at the client side.
     *
     * @param bookName
     *        a name given by the importing workbook called
     * @param file
     *        the workbook specified by File
     * @return the local Book
     * @throws IOException
     */
    CompletableFuture<Workbook> imports(String bookName, File file) throws IOException;

    /**
     * URL variant of imports; as with the stream and File forms, IOException can be thrown before
     * any future is returned.
     */
    CompletableFuture<Workbook> imports(String bookName, URL url) throws IOException;

    /**
     * terminate an importing job
     *
     * @param jobId
     *            the specified job id
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> cancelImportJob(String jobId);

    /**
     * Export a spreadsheet specified by bookName
     *
     * @param bookName
     *        the book that should be exported
     * @param outputStream
     *        the outputStream the book is written to
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> export(String bookName, OutputStream outputStream);

    /**
     * Export a spreadsheet specified by bookName
     * @param bookName
     *        the book that should be exported
     * @param outputStream
     *        the outputStream the book is written to
     * @param fileType
     *        the file type
     * @return completed future with no outcome so far
     */
    CompletableFuture<Void> export(String bookName, OutputStream outputStream, String fileType);



    /**
     * Adds an event listener to this spreadsheet for an event name
     *
     * @param eventName
     *            name of event, e.g. one of the names in {@link com.obrifen.client.api.event.Events}
     * @param listener
     *            an object implements RangeEventListener interface
     */
    void addEventListener(String eventName, RangeEventListener<? extends RangeEvent> listener);

    /**
     * Removes an event listener for an event name and a specified listener
     *
     * @param eventName
     *            name of event
     * @param listener
     *            an object implements RangeEventListener interface
     * @return whether the listener was removed
     */
    boolean removeEventListener(String eventName, RangeEventListener<? extends RangeEvent> listener);

}
