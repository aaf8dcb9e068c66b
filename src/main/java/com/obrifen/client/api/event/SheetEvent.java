/*
 * Reports an event about a whole worksheet: instead of ranges it holds a KWorksheet built from the
 * book name, sheet name and visibility in the JSON message, and the accessors read through it.
 */
package com.obrifen.client.api.event;

import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.Worksheet;
import com.obrifen.client.api.impl.KSpreadsheet;
import com.obrifen.client.api.impl.KWorksheet;

import java.util.Collections;

import kk.json.JSONObject;

import org.apache.commons.lang3.text.WordUtils;

public class SheetEvent extends RangeEvent {
    private KWorksheet worksheet;

    public SheetEvent(String name, KSpreadsheet spreadsheet, String visibility, String bookName,
                      String sheetName, int sheetIdx, Object data) {
        // The range set is empty for this event; the sheet is described by the KWorksheet built below.
        super(name, Collections.emptySet(), data);
        // Capitalizing maps the lowercase wire value to an enum constant, so "veryHidden" becomes
        // "VeryHidden" and "hidden" becomes "Hidden"; any other spelling makes valueOf throw.
        worksheet = new KWorksheet(spreadsheet, bookName, sheetName,
                Worksheet.Visibility.valueOf(WordUtils.capitalize(visibility)));
    }

    public static SheetEvent getSheetEvent(String name, Spreadsheet spreadsheet, JSONObject jsonObject) {
        return new SheetEvent(name, (KSpreadsheet) spreadsheet,
                (String) jsonObject.get("visibility"),
                (String) jsonObject.get("bookName"),
                (String) jsonObject.get("sheetName"),
                ((Integer) jsonObject.get("sheetIdx")).intValue(),
                null);
    }

    /**
     * Because the range set is empty, the inherited getRow, getColumn, getLastRow and
     * getLastColumn return -1; the position comes from this worksheet instead.
     */
    public Worksheet getWorksheet() {
        return worksheet;
    }

    public String getBookName() {
        return worksheet.getBookName();
    }

    public String getSheetName() {
        return worksheet.getName();
    }

    public Worksheet.Visibility getVisible() {
        return worksheet.getVisible();
    }

}
