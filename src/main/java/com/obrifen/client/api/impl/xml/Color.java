/*
 * Holds a color's auto, indexed, rgb, theme and tint attributes as raw strings and serialises only
 * the non-null ones into a flat JSON object. Nothing checks which combination of attributes is
 * set.
 */
package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class Color implements JSONAware {
	private String auto;
	private String indexed;
	private String rgb;
	private String theme;
	private String tint;

	public Color(String auto, String indexed, String rgb, String theme, String tint) {
		this.auto = auto;
		this.indexed = indexed;
		this.rgb = rgb;
		this.theme = theme;
		this.tint = tint;
	}

	@Override
	public String toJSONString() {
		return JSONValue.toJSONString(new HashMap() {{
			if(auto != null) put("auto", auto);
			if(indexed != null) put("indexed", indexed);
			if(rgb != null) put("rgb", rgb);
			if(theme != null) put("theme", theme);
			if(tint != null) put("tint", tint);
		}});
	}
}
