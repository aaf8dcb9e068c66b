/*
 * Carries a mouse action on cells: pointer coordinates, button and a modifier-key bitmask, all
 * unpacked from a JSON message by the factory, with ranges parsed from the refs string.
 */
package com.obrifen.client.api.event;

import com.obrifen.client.api.Range;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.impl.KSpreadsheet;

import java.util.Set;

import kk.json.JSONObject;

public class CellMouseEvent extends RangeEvent {

    private int _keys;
    /**
     * Bit flags tested against _keys: for keys = 0x06, shift and ctrl report true while alt and
     * meta report false, and bit 0x01 is never tested.
     */
    private static int  shiftKey = 0x02, ctrlKey = 0x04, altKey = 0x08, metaKey = 0x10;
    private int _button;
    private int _pageX;
    private int _pageY;
    private int _x;
    private int _y;

    public CellMouseEvent(String name, Set<Range> refs, int keys, int button, int pageX, int pageY, int x, int y, Object data) {
        super(name, refs, data);
        _keys = keys;
        _button = button;
        _pageX = pageX;
        _pageY = pageY;
        _x = x;
        _y = y;
    }

    /**
     * Every numeric key must be present as an Integer, since each is unboxed with intValue; the
     * data is left null.
     */
    public static CellMouseEvent getCellMouseEvent(String name, Spreadsheet spreadsheet, JSONObject json) {
        return new CellMouseEvent(name, RangeEvent.jsonToRanges((KSpreadsheet) spreadsheet,(String) json.get("refs")),
                ((Integer) json.get("keys")).intValue(), ((Integer) json.get("button")).intValue(), ((Integer) json.get("pageX")).intValue(),
                ((Integer) json.get("pageY")).intValue(), ((Integer) json.get("x")).intValue(), ((Integer) json.get("y")).intValue(), null);
    }

    public int getButton() {
        return _button;
    }

    public int getPageX() {
        return _pageX;
    }

    public int getPageY() {
        return _pageY;
    }

    public int getX() {
        return _x;
    }

    public int getY() {
        return _y;
    }

    /**
     * True whenever the shift bit is set, whatever other bits come with it.
     */
    public boolean isShiftKey() {
        return (_keys & shiftKey) != 0;
    }

    public boolean isCtrlKey() {
        return (_keys & ctrlKey) != 0;
    }

    public boolean isAltKey() {
        return (_keys & altKey) != 0;
    }

    public boolean isMetaKey() {
        return (_keys & metaKey) != 0;
    }

}
