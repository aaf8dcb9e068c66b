/*
 * Carries a key action over cell ranges: a key code plus a modifier bitmask tested with the same
 * bit values as CellMouseEvent.
 */
package com.obrifen.client.api.event;

import com.obrifen.client.api.Range;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.impl.KSpreadsheet;

import java.util.Map;
import java.util.Set;

import kk.json.JSONObject;

public class RangeKeyEvent extends RangeEvent {

    private int keyCode;
    private int keys;
    /**
     * For keys = 0x12, only shift and meta report true.
     */
    private static int  shiftKey = 0x02, ctrlKey = 0x04, altKey = 0x08, metaKey = 0x10;

    public RangeKeyEvent (String name, Set<Range> refs, int keyCode, int keys, Object data) {
        super(name, refs, data);
        this.keyCode = keyCode;
        this.keys = keys;
    }


    /**
     * Unlike the string-based events, refs here is a JSON object whose comma-separated range
     * entries share one book and sheet index; a one-cell area such as A1:A1 collapses to A1.
     */
    public static RangeKeyEvent getRangeKeyEvent(String eventName, Spreadsheet kSpreadsheet, Map map) {
        return new RangeKeyEvent(eventName, jsonToRanges((KSpreadsheet) kSpreadsheet, (JSONObject) map.get("refs")),
                ((Integer)map.get("keyCode")).intValue(), ((Integer) map.get("keys")).intValue(), null);
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    public boolean isShiftKey() {
        return (keys &  shiftKey) != 0;
    }

    public boolean isCtrlKey() {
        return (keys & ctrlKey) != 0;
    }

    public boolean isAltKey() {
        return (keys & altKey) != 0;
    }

    public boolean isMetaKey() {
        return (keys & metaKey) != 0;
    }

}
