/*
 * Describes a selection change: the selected ranges plus the active cell and active selection,
 * each parsed separately from the same message.
 */
package com.obrifen.client.api.event;

import com.obrifen.client.api.Range;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.impl.KSpreadsheet;

import java.util.Map;
import java.util.Set;

import kk.json.JSONObject;

public class RangeSelectEvent extends RangeEvent {
    private Range activeCell;
    private Range activeSelection;

    /**
     * activeCell and activeSelection use the [book]sheetIdx!ref form; only the first ';'-separated
     * entry of each is kept, and an empty or malformed string throws instead of yielding no range.
     */
    public static RangeSelectEvent getRangeSelectEvent(String name, Spreadsheet spreadsheet, Map map) {
        KSpreadsheet ks = (KSpreadsheet) spreadsheet;
        return new RangeSelectEvent(name, jsonToRanges(ks,(JSONObject) map.get("refs")),
                jsonToRanges(ks, (String) map.get("activeCell")).iterator().next(),
                jsonToRanges(ks, (String) map.get("activeSelection")).iterator().next(), null);
    }

    public RangeSelectEvent(String name, Set<Range> refs, Range activeCell,
                            Range activeSelection, Object data) {
        super(name, refs, data);
        this.activeCell = activeCell;
        this.activeSelection = activeSelection;
    }

    public Range getActiveCell() {
        return activeCell;
    }

    public Range getActiveSelection() {
        return activeSelection;
    }
}
