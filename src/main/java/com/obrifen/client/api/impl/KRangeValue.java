/*
 * Read-only result for one cell of a load reply, pairing the cell's position with its raw JSON.
 * The constructor builds a KCellValue from that JSON once, and value and formula reads go through
 * it.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.CellValue;
import com.obrifen.client.api.RangeValue;
import com.obrifen.util.Ref;

import java.io.Serializable;

import kk.json.JSONAware;
import kk.json.JSONObject;

class KRangeValue implements RangeValue, JSONAware, Serializable {
	private int _rowIndex;
	private int _colIndex;
	private CellValue _cellValue;
	private JSONObject _json;
	private Ref _ref;
	private KSpreadsheet _client;

	/**
	 * Row and column are taken from the ref's top-left corner; an empty JSON object gives a cell
	 * whose value reads as null.
	 */
	KRangeValue(KSpreadsheet client, Ref ref, JSONObject json) {
		this._ref = ref;
		this._json = json;
		this._client = client;
		this._cellValue = new KCellValue(_client, _json);
	}
	@Override
	public int getRowIndex() {
		return _ref.getTop();
	}
	@Override
	public int getColumnIndex() {
		return _ref.getLeft();
	}
	@Override
	public CellValue getCellValue() {
		return _cellValue;
	}
	@Override
	public Object getValue() {
		return _cellValue.getValue();
	}
	@Override
	public String getFormula() {
		return _cellValue.getFormula();
	}
	public String toString(){
		return _ref.toString() + ":" + _json.toJSONString();
	}
	@Override
	public String toJSONString() {
		// Returns the raw reply JSON for the cell, without the position.
		return _json.toJSONString();
	}
}
