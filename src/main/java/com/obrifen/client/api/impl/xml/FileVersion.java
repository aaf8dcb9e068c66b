/*
 * Holds five optional string fields of a file-version record and serializes them as a flat JSON
 * object that leaves out each null field, so an instance built with all nulls yields an empty
 * object.
 */
package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class FileVersion implements JSONAware {
    private String appName;
    private String lastEdited;
    private String lowestEdited;
    private String rupBuild;
    private String codeName;

    public FileVersion(String appName, String lastEdited, String lowestEdited, String rupBuild, String codeName) {
        this.appName = appName;
        this.lastEdited = lastEdited;
        this.lowestEdited = lowestEdited;
        this.rupBuild = rupBuild;
        this.codeName = codeName;
    }

    /**
     * Keys are the field names, and the values are written as given, with no check on their
     * content.
     */
    @Override
    public String toJSONString() {
        return JSONValue.toJSONString(new HashMap(5) {
            {
                if (appName != null) {
                    put("appName", appName);
                }
                if (lastEdited != null) {
                    put("lastEdited", lastEdited);
                }
                if (lowestEdited != null) {
                    put("lowestEdited", lowestEdited);
                }
                if (rupBuild != null) {
                    put("rupBuild", rupBuild);
                }
                if (codeName != null) {
                    put("codeName", codeName);
                }
            }
        });
    }
}
