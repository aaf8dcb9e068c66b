/*
 * Extends the mouse event with the clicked link's address and type, both read from the same JSON
 * message as the pointer fields; the event data is always null when built through the factory.
 */
package com.obrifen.client.api.event;

import com.obrifen.client.api.Hyperlink;
import com.obrifen.client.api.Range;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.impl.KSpreadsheet;

import java.util.Set;

import kk.json.JSONObject;

import org.apache.commons.lang3.text.WordUtils;

public class CellHyperlinkEvent extends CellMouseEvent {

    private String _address;
    private Hyperlink.HyperlinkType _type;

    public CellHyperlinkEvent(String name, Set<Range> refs, int keys, int button, int pageX, int pageY, int x, int y,
                       String address, String type, Object data) {
        super(name, refs, keys, button, pageX, pageY, x, y, data);
        _address = address;
        // Only the first letter is upper-cased before valueOf, so the incoming name must otherwise
        // match a HyperlinkType constant exactly or an IllegalArgumentException is thrown.
        _type = Hyperlink.HyperlinkType.valueOf(WordUtils.capitalize(type));
    }

    /**
     * Each numeric key must be present, since a missing one is cast to a null Integer and fails on
     * intValue.
     */
    public static CellHyperlinkEvent getCellHyperlinkEvent(String name, Spreadsheet spreadsheet, JSONObject json) {
        return new CellHyperlinkEvent(name,
                RangeEvent.jsonToRanges((KSpreadsheet) spreadsheet,(String) json.get("refs")),
                ((Integer) json.get("keys")).intValue(),
                ((Integer) json.get("button")).intValue(),
                ((Integer) json.get("pageX")).intValue(),
                ((Integer) json.get("pageY")).intValue(),
                ((Integer) json.get("x")).intValue(),
                ((Integer) json.get("y")).intValue(),
                (String) json.get("address"),
                (String) json.get("type") , null);
    }

    public String getAddress() {
        return _address;
    }

    public Hyperlink.HyperlinkType getType() {
        return _type;
    }
}
