/*
 * Holds one gradient stop, made of a position string and an optional Color, and serializes it as a
 * map.
 */
package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class Stop implements JSONAware {
    private String position;
    private Color color;

    public Stop(String position) {
        this.position = position;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public String toJSONString() {
        return JSONValue.toJSONString(new HashMap(3) {
            {

                // position is both named in the empty-string list and written as its own key.
                // Without a position neither appears, and only color can remain.
                if (position != null) {
                    put("", new String[]{"position"});
                    put("position", position);
                }
                if (color != null) {
                    put("color", color);
                }
            }
        });
    }
}
