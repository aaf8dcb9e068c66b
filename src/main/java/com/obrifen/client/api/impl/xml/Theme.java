/*
 * Serializes a theme as a map holding its name, which is listed under the empty-string key, and an
 * a:themeElements map that holds the color scheme under a:clrScheme.
 */
package com.obrifen.client.api.impl.xml;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class Theme implements JSONAware {
    private String name;
    private List<Ext> extList;
    private List<ColorScheme> extraClrSchemeList;
    private ColorScheme clrScheme;

    public Theme(String name) {
        this.name = name;
    }

    public void setExtList(List<Ext> extList) {
        this.extList = extList;
    }

    public void setExtraClrSchemeList(List<ColorScheme> extraClrSchemeList) {
        this.extraClrSchemeList = extraClrSchemeList;
    }

    public void setClrScheme(ColorScheme clrScheme) {
        this.clrScheme = clrScheme;
    }

    @Override
    public String toJSONString() {
        // Unlike the null checks in the other classes here, name and clrScheme are put even when
        // null, so an unset clrScheme still yields an a:clrScheme key with a null value.
        return JSONValue.toJSONString(new HashMap() {
            {
                put("", Arrays.asList("name"));
                put("name", name);
                put("a:themeElements", new HashMap(1) {
                    {
                        put("a:clrScheme", clrScheme);
                    }
                });
            }
        });
    }
}
