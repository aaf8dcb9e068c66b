/*
 * Holds the nine alignment attributes of a cell format as raw strings and serialises them as a
 * JSON object. Only attributes that were present, meaning non-null, become keys, so an alignment
 * with no attributes serialises to an empty object.
 */
package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class Alignment implements JSONAware{
	private String horizontal;
	private String vertical;
	private String textRotation;
	private String wrapText;
	private String indent;
	private String relativeIndent;
	private String justifyLastLine;
	private String shrinkToFit;
	private String readingOrder;


	public Alignment(String horizontal, String vertical, String textRotation, String wrapText, String indent,
			String relativeIndent, String justifyLastLine, String shrinkToFit, String readingOrder) {
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.textRotation = textRotation;
		this.wrapText = wrapText;
		this.indent = indent;
		this.relativeIndent = relativeIndent;
		this.justifyLastLine = justifyLastLine;
		this.shrinkToFit = shrinkToFit;
		this.readingOrder = readingOrder;
	}

	@Override
	public String toJSONString() {
		// Uses an anonymous HashMap subclass filled in its instance initializer, which reads the
		// enclosing fields directly. The capacity of 9 matches the number of possible keys, and
		// key order in the output follows HashMap iteration rather than this listing.
		return JSONValue.toJSONString(new HashMap(9) {{
			if(horizontal != null) put("horizontal", horizontal);
			if(vertical != null) put("vertical", vertical);
			if(textRotation != null) put("textRotation", textRotation);
			if(wrapText != null) put("wrapText", wrapText);
			if(indent != null) put("indent", indent);
			if(relativeIndent != null) put("relativeIndent", relativeIndent);
			if(justifyLastLine != null) put("justifyLastLine", justifyLastLine);
			if(shrinkToFit != null) put("shrinkToFit", shrinkToFit);
			if(readingOrder != null) put("readingOrder", readingOrder);
		}});
	}
}
