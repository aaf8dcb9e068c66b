/*
 * Holds a sheet entry's name, sheetId, state and id strings, exposes three of them through
 * getters, and serializes the non-null ones into a flat map.
 */
package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class Sheet implements JSONAware {
    private String name;
    private String sheetId;

    private String state;
    private String id;

    public Sheet(String name, String sheetId, String state, String id) {
        this.name = name;
        this.sheetId = sheetId;
        this.state = state;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getSheetId() {
        return sheetId;
    }

    @Override
    public String toJSONString() {
        return JSONValue.toJSONString(new HashMap(4) {
            {
                if (name != null) {
                    put("name", name);
                }
                if (sheetId != null) {
                    put("sheetId", sheetId);
                }
                if (state != null) {
                    put("state", state);
                }
                // The id field is written under the key r:id rather than id, while getId still
                // returns the plain value.
                if (id != null) {
                    put("r:id", id);
                }
            }
        });
    }
}
