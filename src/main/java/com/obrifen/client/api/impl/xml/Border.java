/*
 * Represents a border record made of three string attributes and up to seven edge properties, each
 * a BorderPr set after construction. toJSONString emits an object whose empty-string key lists the
 * names of the attributes that are present, followed by the attribute values and the edge objects.
 * Edges that were never set are left out.
 */
package com.obrifen.client.api.impl.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class Border implements JSONAware{
	private String diagonalUp;
	private String diagonalDown;
	private String outline;

	private BorderPr left;
	private BorderPr top;
	private BorderPr right;
	private BorderPr bottom;
	private BorderPr diagonal;
	private BorderPr vertical;
	private BorderPr horizontal;

	public Border(String diagonalUp, String diagonalDown, String outline) {
		this.diagonalUp = diagonalUp;
		this.diagonalDown = diagonalDown;
		this.outline = outline;
	}

	public void setLeft(BorderPr left) {
		this.left = left;
	}

	public void setTop(BorderPr top) {
		this.top = top;
	}

	public void setRight(BorderPr right) {
		this.right = right;
	}

	public void setBottom(BorderPr bottom) {
		this.bottom = bottom;
	}

	public void setDiagonal(BorderPr diagonal) {
		this.diagonal = diagonal;
	}

	public void setVertical(BorderPr vertical) {
		this.vertical = vertical;
	}

	public void setHorizontal(BorderPr horizontal) {
		this.horizontal = horizontal;
	}

	/**
	 * Lists only the attribute names whose values are non-null, always in the order diagonalUp,
	 * diagonalDown, outline; with only outline set it returns ["outline"].
	 */
	private List getAttributeKeys() {
		List<String> list = new ArrayList<>();
		if(diagonalUp != null) list.add("diagonalUp");
		if(diagonalDown != null) list.add("diagonalDown");
		if(outline != null) list.add("outline");
		return list;
	}

	@Override
	public String toJSONString() {
		// The capacity of 11 covers the attribute-name key, the three attributes and the seven
		// edges.
		return JSONValue.toJSONString(new HashMap(11) {{
			//attributes
			List attributeKeys = getAttributeKeys();
			// When no attribute is set, the attribute-name entry is left out entirely rather than
			// written as an empty list.
			if(!attributeKeys.isEmpty())put("", attributeKeys);
			if(diagonalUp != null) put("diagonalUp", diagonalUp);
			if(diagonalDown != null) put("diagonalDown", diagonalDown);
			if(outline != null) put("outline", outline);

			// Edges are BorderPr objects, which supply their own toJSONString.
			if(left != null) put("left", left);
			if(top != null) put("top", top);
			if(right != null) put("right", right);
			if(bottom != null) put("bottom", bottom);
			if(diagonal != null) put("diagonal", diagonal);
			if(vertical != null) put("vertical", vertical);
			if(horizontal != null) put("horizontal", horizontal);
		}});
	}
}
