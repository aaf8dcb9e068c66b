/*
 * Carries one border edge's style and optional color. Its JSON always names style as an attribute,
 * even when style is null, and includes color only when it has been set.
 */
package com.obrifen.client.api.impl.xml;

import java.util.Arrays;
import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class BorderPr implements JSONAware {
	/**
	 * A shared sentinel compared by identity: toJSONString returns the literal null for this
	 * instance only.
	 */
	public static BorderPr NONE = new BorderPr("NONE");

	private String style;
	private Color color;

	public BorderPr(String style) {
		this.style = style;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public String toJSONString() {
		if(this == NONE) return "null";

		return JSONValue.toJSONString(new HashMap(3) {{
			put("", Arrays.asList("style"));
			put("style", style);
			if(color != null) put("color", color);
		}});
	}
}
