/*
 * Turns a JSON edit message into a range event whose data is the edited text.
 */
package com.obrifen.client.api.event;

import com.obrifen.client.api.Range;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.impl.KSpreadsheet;

import java.util.Set;

import kk.json.JSONObject;

public class CellEditEvent extends RangeEvent {

    public CellEditEvent(String name, Set<Range> refs, Object data) {
        super(name, refs, data);
    }

    /**
     * Refs must be [book]sheetIdx!ref entries joined by ';'; any other form throws
     * UnknownFormatConversionException.
     */
    public static CellEditEvent getCellEditEvent(String name, Spreadsheet spreadsheet, JSONObject json) {
        return new CellEditEvent(name, RangeEvent.jsonToRanges((KSpreadsheet) spreadsheet,(String) json.get("refs")), json.get("text"));
    }

    public String getText() {
        return (String) getData();
    }

}
