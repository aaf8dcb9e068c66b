package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * Cell protection flags, each written only when non-null.
 */
public class Protection implements JSONAware {
    private String locked;
    private String hidden;

    public Protection(String locked, String hidden) {
        this.locked = locked;
        this.hidden = hidden;
    }

    @Override
    public String toJSONString() {
        // With both values null, this serialises as an empty object.
        return JSONValue.toJSONString(new HashMap(2) {
            {
                if (locked != null) {
                    put("locked", locked);
                }
                if (hidden != null) {
                    put("hidden", hidden);
                }

            }
        });
    }
}
