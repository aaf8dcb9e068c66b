/*
 * Stores a named cell style's six attributes as strings and writes the non-null ones as a flat
 * JSON object. Unlike Border and BorderPr, it adds no empty-string key listing attribute names.
 */
package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class CellStyle implements JSONAware{
	private String name;
	private String xfId;
	private String builtinId;
	private String iLevel;
	private String hidden;
	private String customBuiltin;

	public CellStyle(String name, String xfId, String builtinId, String iLevel, String hidden, String customBuiltin) {
		this.name = name;
		this.xfId = xfId;
		this.builtinId = builtinId;
		this.iLevel = iLevel;
		this.hidden = hidden;
		this.customBuiltin = customBuiltin;
	}

	@Override
	public String toJSONString() {
		// The capacity of 6 equals the number of possible keys.
		return JSONValue.toJSONString(new HashMap(6) {{
			if(name != null) put("name", name);
			if(xfId != null) put("xfId", xfId);
			if(builtinId != null) put("builtinId", builtinId);
			if(iLevel != null) put("iLevel", iLevel);
			if(hidden != null) put("hidden", hidden);
			if(customBuiltin != null) put("customBuiltin", customBuiltin);
		}});
	}
}
