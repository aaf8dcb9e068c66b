package com.obrifen.util;

import java.io.Serializable;

/**
 * A cell or an area of a sheet, by zero based column and row indexes; right and bottom are
 * inclusive.
 */
public final class Ref implements Serializable {
	private final int _left;
	private final int _top;
	private final int _right;
	private final int _bottom;

	/**
	 * A cell reference.
	 * @param column zero based column index
	 * @param row zero based row index
	 */
	public Ref(int column, int row) {
		this(column, row, column, row);
	}

	/**
	 * An area reference.
	 */
	public Ref(int left, int top, int right, int bottom) {
		_left = left;
		_top = top;
		_right = right;
		_bottom = bottom;
	}

	public boolean isCell() {
		return _left == _right && _top == _bottom;
	}

	public int getLeft() {
		return _left;
	}

	public int getTop() {
		return _top;
	}

	public int getRight() {
		return _right;
	}

	public int getBottom() {
		return _bottom;
	}

	/**
	 * @return the number of rows in the area
	 */
	public int getRowCount() {
		return _bottom - _top + 1;
	}

	/**
	 * @return the number of columns in the area
	 */
	public int getColumnCount() {
		return _right - _left + 1;
	}

	/**
	 * @return the number of cells in the area
	 */
	public int getCount() {
		return getRowCount() * getColumnCount();
	}

	@Override
	public String toString() {
		return Converter.refToA1(this);
	}
}
