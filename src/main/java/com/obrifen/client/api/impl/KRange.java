/*
 * Client-side handle for one rectangular cell area of one worksheet in a named workbook. Each read
 * or write becomes a command sent through KSpreadsheet, and the caller gets back a
 * CompletableFuture. Every request carries the keys bookName, sheetIdx1 and range, taken from the
 * fields. Most writes go through the two sendCommand overloads, which add extra keys and drop the
 * reply. Load methods unpack the reply packet's data into value, style, hyperlink or validation
 * objects. getCell, getRows and getColumns build new KRange instances locally and send nothing.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Alignment;
import com.obrifen.client.api.Borders;
import com.obrifen.client.api.CellStyle;
import com.obrifen.client.api.DataValidation;
import com.obrifen.client.api.DataValidationValue;
import com.obrifen.client.api.Fill;
import com.obrifen.client.api.Font;
import com.obrifen.client.api.Hyperlink;
import com.obrifen.client.api.Range;
import com.obrifen.client.api.RangeValue;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.Workbook;
import com.obrifen.client.api.Worksheet;
import com.obrifen.util.Converter;
import com.obrifen.util.Functions;
import com.obrifen.util.Maps;
import com.obrifen.util.Ref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import kk.json.JSONObject;

public class KRange implements Range {
	private final KSpreadsheet _client;
	private final String bookName;
	/**
	 * Holds either a sheet name (String) or a sheet index (Integer); it is sent as is under
	 * "sheetIdx1" and decides which loadWorksheet overload is used.
	 */
	private final Object _worksheet;

	/**
	 * The area in two forms: _ref drives the index arithmetic, while _a1Notation is what goes to
	 * the server as "range".
	 */
	private final Ref _ref;
	private final String _a1Notation;
	private final Boolean _rowsOnly; // used to keep if range instance is shown as
										// rows or columns instance

	public KRange(KSpreadsheet client, String bookName, Object worksheet, String a1Notation) {
		this(client, bookName, worksheet, a1Notation, null);
	}

	/**
	 * Derives the Ref from the A1 text, so both fields describe the same area.
	 */
	public KRange(KSpreadsheet client, String bookName, Object worksheet, String a1Notation, Boolean rowsOnly) {
		this(client, bookName, worksheet, Converter.a1ToRef(a1Notation), a1Notation, rowsOnly);
	}

	/**
	 * Stores ref and a1Notation as given without checking them against each other, so callers must
	 * pass matching values.
	 */
	public KRange(KSpreadsheet client, String bookName, Object worksheet, Ref ref, String a1Notation, Boolean rowsOnly) {
		this._client = client;
		this.bookName = bookName;
		this._worksheet = worksheet;
		this._a1Notation = a1Notation;
		this._ref = ref;
		this._rowsOnly = rowsOnly;
	}

	public KRange(KSpreadsheet client, String bookName, Object worksheet, Ref ref) {
		this(client, bookName, worksheet, ref, null);
	}

	public KRange(KSpreadsheet client, String bookName, Object worksheet, Ref ref, Boolean rowsOnly) {
		this(client, bookName, worksheet, ref, Converter.refToA1(ref), rowsOnly);
	}

	public Spreadsheet getSpreadsheet() {
		return _client;
	}

	@Override
	public CompletableFuture<Workbook> loadWorkbook() {
		return _client.loadWorkbook();
	}

	@Override
	public CompletableFuture<Worksheet> loadWorksheet() {
		// Any _worksheet that is not a String is cast to Integer, so a value of another type fails
		// here with ClassCastException.
		return _worksheet instanceof String ? _client.loadWorksheet((String) _worksheet)
				: _client.loadWorksheet((Integer) _worksheet);
	}

	@Override
	public CompletableFuture<RangeValue> loadValue() {
		// Only the top-left cell is requested and read, even when this range covers more cells.
		return _client.send(CommandName.RangeCmd.loadValue, Maps.toMap("bookName", bookName, "sheetIdx1", _worksheet,
					"range", Converter.rangeToA1(_ref.getTop(), _ref.getLeft())))
				.thenApply(packet -> {
					// The reply nests cells as r -> row key -> column key, with the keys written
					// as decimal strings of the indexes.
					JSONObject data = packet.getData();
					JSONObject sheetData = (JSONObject) data.get("r");
					JSONObject cellData = null;
					if (sheetData != null) {
						JSONObject cellsData = (JSONObject) sheetData.get(String.valueOf(_ref.getTop()));
						if (cellsData != null) {
							cellData = (JSONObject) cellsData.get(String.valueOf(_ref.getLeft()));
						}
					}
					if (cellData == null) {
						// create empty json so CellValue can return null properly
						cellData = new JSONObject(1);
					}
					return new KRangeValue(_client, Converter.rangeToRef(_ref.getTop(), _ref.getLeft()),
							cellData);
				});
	}

	@Override
	public CompletableFuture<List<RangeValue>> loadValues() {
		// Unlike loadValue, this sends the full A1 text and reads back every cell of the
		// rectangle.
		return _client.send(CommandName.RangeCmd.loadValues, Maps.toMap("bookName", bookName, "sheetIdx1", _worksheet, "range", _a1Notation))
				.thenApply(packet -> {
					// Right and bottom are made exclusive so the loops below run over the
					// inclusive Ref bounds.
					int left = _ref.getLeft();
					int r = _ref.getRight() + 1;
					int top = _ref.getTop();
					int btm = _ref.getBottom() + 1;
					JSONObject data = packet.getData();
					JSONObject sheetData = (JSONObject) data.get("r");
					if (sheetData == null) {
						sheetData = new JSONObject(1);
					}
					// Values are added row by row, left to right; for top 2, bottom 3, left 0 and
					// right 1 the order is (2,0), (2,1), (3,0), (3,1), four in all.
					List<RangeValue> result = new ArrayList<>((r - left) * (btm - top));
					for (int y = top; y < btm; ++y) {
						JSONObject cellsData = (JSONObject) sheetData.get(String.valueOf(y));
						if (cellsData == null) {
							// A missing row or cell still yields a value, so the list size is
							// always rows times columns.
							cellsData = new JSONObject(1);
						}
						for (int x = left; x < r; ++x) {
							JSONObject cellData = (JSONObject) cellsData.get(String.valueOf(x));
							if (cellData == null) {
								// create empty json so CellValue can return null properly
								cellData = new JSONObject(1);
							}
							result.add(new KRangeValue(_client, Converter.rangeToRef(y, x), cellData));
						}
					}
					return result;
				});
	}

	@Override
	public Range getCell(int row, int column) {
		// Row and column are used as given, not offset from this range's corner, and the new range
		// has no rows/columns flag.
		return new KRange(_client, bookName, _worksheet, Converter.rangeToRef(row, column));
	}

	@Override
	public String getA1Notation() {
		return _a1Notation;
	}

	@Override
	public int getRow() {
		return _ref.getTop();
	}

	@Override
	public int getColumn() {
		return _ref.getLeft();
	}

	@Override
	public int getLastRow() {
		return _ref.getBottom();
	}

	@Override
	public int getLastColumn() {
		return _ref.getRight();
	}

	public CompletableFuture<Void> applyValue(Object value) {
		// null is allowed and is sent as a "value" of null; any type other than String or Number
		// is rejected before sending.
		if (value != null && !(value instanceof String) && !(value instanceof Number)) {
			throw new IllegalArgumentException("Only String and Number value is accepted.");
		}
		return sendCommand(CommandName.RangeCmd.applyValue, value);
	}

	public CompletableFuture<Void> applyValues(Object... values) {
		// The whole array is checked before anything is sent, so one bad element stops the entire
		// write.
		Arrays.stream(values).forEach(v -> {
			if (v != null && !(v instanceof String) && !(v instanceof Number)) {
				throw new IllegalArgumentException("Only String and Number value is accepted.");
			}
		});
		// Three arguments select the varargs overload, so the array goes under "values" and not
		// under "value".
		return sendCommand(CommandName.RangeCmd.applyValues, "values", values);
	}

	@Override
	public CompletableFuture<Void> applyVerticalAlignment(Alignment.Vertical alignment) {
		KAlignment kalignment = new KAlignment();
		kalignment.setVertical(alignment);
		// Sends a partial style holding only the alignment; applyHorizontalAlignment and
		// applyWrapText send their single setting the same way.
		return sendCommand(CommandName.RangeCmd.applyCellStyle, Maps.toMap("alignment", kalignment));
	}

	@Override
	public CompletableFuture<Void> applyHorizontalAlignment(Alignment.Horizontal alignment) {
		KAlignment kalignment = new KAlignment();
		kalignment.setHorizontal(alignment);
		return sendCommand(CommandName.RangeCmd.applyCellStyle, Maps.toMap("alignment", kalignment));
	}

	@Override
	public Borders createBorders(Borders.BorderIndex borderIndex) {
		// Returns a local Borders object with a fresh border at the given index; nothing is sent
		// until applyBorders.
		KBorders borders = new KBorders();
		borders.setBorder(borderIndex, new KBorder());
		return borders;
	}

	@Override
	public Borders createBorders() {
		return createBorders(null);
	}

	@Override
	public CompletableFuture<Void> applyWrapText(boolean wrapText) {
		KAlignment alignment = new KAlignment();
		alignment.setWrapText(wrapText);
		return sendCommand(CommandName.RangeCmd.applyCellStyle, Maps.toMap("alignment", alignment));
	}

	@Override
	public CompletableFuture<Void> delete(DeleteShiftDirection deleteShiftDirection) {
		// Any direction other than ShiftToLeft, including null, deletes with an upward shift.
		if (deleteShiftDirection == DeleteShiftDirection.ShiftToLeft) {
			return sendCommand(CommandName.RangeCmd.remoteDeleteLeft);
		}
		return sendCommand(CommandName.RangeCmd.remoteDeleteUp);
	}

	@Override
	public CompletableFuture<Void> insert(InsertShiftDirection insertShiftDirection, InsertFormatOrigin insertFormatOrigin) {
		if (insertShiftDirection == InsertShiftDirection.ShiftToRight) {
			// The boolean tells the server whether formatting is taken from the right or below;
			// any other origin, including null, sends false.
			return sendCommand(CommandName.RangeCmd.remoteInsertRight, InsertFormatOrigin.RightOrBelow == insertFormatOrigin);
		}
		return sendCommand(CommandName.RangeCmd.remoteInsertDown, InsertFormatOrigin.RightOrBelow == insertFormatOrigin);
	}

	/**
	 * The base map is built first and the extra pairs are merged over it, so a pair that reuses
	 * bookName, sheetIdx1 or range replaces that base key. With no extra arguments, or a null
	 * array, only the three base keys are sent.
	 */
	public CompletableFuture<Void> sendCommand(String cmd, Object... keyAndValues) {
		Map map = Maps.toMap("bookName", bookName, "sheetIdx1", _worksheet, "range", _a1Notation);
		if (keyAndValues != null && keyAndValues.length != 0) {
			map.putAll(Maps.toMap(keyAndValues));
		}
		// The reply payload is discarded, but a failed send still completes the returned future
		// exceptionally.
		return _client.send(cmd, map).thenAccept(Functions.EMPTY_CONSUMER);
	}

	/**
	 * Java picks this overload whenever exactly one argument follows the command, such as a
	 * boolean or a number, and that argument travels under the "value" key. A literal null is the
	 * exception: it goes to the varargs overload as a null array, so no "value" key is sent.
	 */
	public CompletableFuture<Void> sendCommand(String cmd, Object value) {
		return _client.send(cmd, Maps.toMap("bookName", bookName,
								"sheetIdx1", _worksheet,
								"range", _a1Notation,
								"value", value))
				.thenAccept(Functions.EMPTY_CONSUMER);
	}

	public CompletableFuture<Void> applyColumnWidth(double width) {
		// The double is boxed and the single-value overload sends it under "value"; the other
		// width and height setters follow the same path.
		return sendCommand(CommandName.RangeCmd.applyColumnWidth, width);
	}

	@Override
	public CompletableFuture<Double> loadColumnWidth() {
		return _client.send(CommandName.RangeCmd.loadColumnWidth,
						Maps.toMap("bookName", bookName, "sheetIdx1",
								_worksheet, "range", _a1Notation))
				.thenApply(packet -> (Double) packet.getData().get(""));
	}

	@Override
	public CompletableFuture<Void> applyColumnWidthPx(int width) {
		return sendCommand(CommandName.RangeCmd.applyColumnWidthPx, width);
	}

	@Override
	public CompletableFuture<Integer> loadColumnWidthPx() {
		return _client.send(CommandName.RangeCmd.loadColumnWidthPx,
						Maps.toMap("bookName", bookName, "sheetIdx1",
								_worksheet, "range", _a1Notation))
				.thenApply(packet -> (Integer) packet.getData().get(""));
	}

	@Override
	public CompletableFuture<Void> applyRowHeight(double height) {
		return sendCommand(CommandName.RangeCmd.applyRowHeight, height);
	}

	@Override
	public CompletableFuture<Double> loadRowHeight() {
		return _client.send(CommandName.RangeCmd.loadRowHeight,
						Maps.toMap("bookName", bookName, "sheetIdx1",
								_worksheet, "range", _a1Notation))
				.thenApply(packet -> (Double) packet.getData().get(""));
	}

	@Override
	public CompletableFuture<Void> applyRowHeightPx(int height) {
		return sendCommand(CommandName.RangeCmd.applyRowHeightPx, height);
	}

	@Override
	public CompletableFuture<Integer> loadRowHeightPx() {
		return _client.send(CommandName.RangeCmd.loadRowHeightPx,
						Maps.toMap("bookName", bookName, "sheetIdx1",
								_worksheet, "range", _a1Notation))
				.thenApply(packet -> (Integer) packet.getData().get(""));
	}

	@Override
	public CompletableFuture<Void> activate() {
		return sendCommand(CommandName.RangeCmd.activate);
	}

	@Override
	public CompletableFuture<Void> clearContents() {
		return sendCommand(CommandName.RangeCmd.clearContents);
	}

	@Override
	public Range getColumns() {
		return getColumns(-1);
	}

	@Override
	public Range getColumns(int index) {
		// A negative index selects all columns of the area; otherwise it selects the single column
		// index places right of the left edge. With left 1 and right 3, index 1 gives column 2
		// only.
		int l = index < 0 ? _ref.getLeft() : _ref.getLeft() + index;
		int r = index < 0 ? _ref.getRight() : l;
		// MAX_COL is one past the highest column index accepted, so an offset that lands outside the
		// sheet yields null instead of a range.
		if (l < 0 || r >= MAX_COL) {
			// column set is out of scope
			return null;
		}
		// A single cell gives back a plain cell range with no rows/columns flag; an area gets
		// FALSE so getCount counts columns.
		return _ref.isCell()
				? new KRange(_client, bookName, _worksheet, Converter.rangeToA1(_ref.getTop(), l))
				: new KRange(_client, bookName, _worksheet, Converter.areaToRef(_ref.getTop(), l, _ref.getBottom(), r),
				Boolean.FALSE);
	}

	@Override
	public Range getRows() {
		return getRows(-1);
	}

	@Override
	public Range getRows(int index) {
		// Mirrors getColumns: a negative index means all rows, otherwise the single row at that
		// offset below the top; MAX_ROW is one past the highest accepted row index.
		int t = index < 0 ? _ref.getTop() : _ref.getTop() + index;
		int b = index < 0 ? _ref.getBottom() : t;
		if (t < 0 || b >= MAX_ROW) {
			// row set is out of scope
			return null;
		}
		// An area gets TRUE so getCount counts rows.
		return _ref.isCell()
				? new KRange(_client, bookName, _worksheet, Converter.rangeToA1(t, _ref.getLeft()))
				: new KRange(_client, bookName, _worksheet, Converter.areaToRef(t, _ref.getLeft(), b, _ref.getRight()),
				Boolean.TRUE);
	}

	@Override
	public int getCount() {
		// Only getRows and getColumns set the flag, so only their results count rows or columns;
		// every other KRange counts the rectangle.
		if (_rowsOnly == null) {
			// count size of the rectangle
			return _ref.getCount();
		}
		if (_rowsOnly) {
			// count sub-ranges by rows
			return _ref.getRowCount();
		}
		// count sub-ranges by columns
		return _ref.getColumnCount();
	}

	@Override
	public CompletableFuture<Void> applyAutoFilter(int field, Object criteria1, AutoFilterOperator operator, Object criteria2, boolean visibleDropDown) {
		// The arguments travel as separate top-level keys; the operator goes under "operator0".
		return sendCommand(CommandName.RangeCmd.autoFilter,
				"field", field,
				"criteria1", criteria1,
				"operator0", operator,
				"criteria2", criteria2,
				"visibleDropDown", visibleDropDown);
	}

	@Override
	public CompletableFuture<Void> clearAutoFilter() {
		// Sends the same command as applyAutoFilter but without filter keys, which clears the
		// filter.
		return sendCommand(CommandName.RangeCmd.autoFilter);
	}

	@Override
	public CompletableFuture<CellStyle> loadCellStyle() {
		// The "useDefault" flag is always sent as true, and the style is read from the reply's
		// "st" object.
		return _client.send(CommandName.RangeCmd.loadCellStyle,
						Maps.toMap("bookName", bookName, "sheetIdx1",
								_worksheet, "range", _a1Notation, "useDefault", true))
				.thenApply(packet -> new KCellStyle((JSONObject) packet.getData().get("st")));
	}

	@Override
	public CompletableFuture<Void> clearCellStyle() {
		// The literal null goes to the varargs overload, so no "value" key is sent;
		// clearDataValidation and clearHyperlinks clear the same way.
		return sendCommand(CommandName.RangeCmd.applyCellStyle, null);
	}

	@Override
	public CellStyle createCellStyle() {
		return new KCellStyle();
	}

	@Override
	public CompletableFuture<Void> applyCellStyle(CellStyle cellStyle) {
		return sendCommand(CommandName.RangeCmd.applyCellStyle, cellStyle);
	}

	@Override
	public CompletableFuture<Void> applyBorders(Borders borders) {
		// Each of these appliers wraps its object in a one-key map, such as border, font,
		// patternFill or numFmt, and sends it as a partial style.
		return sendCommand(CommandName.RangeCmd.applyCellStyle, Maps.toMap("border", borders));
	}

	@Override
	public Font createFont() {
		return new KFont();
	}

	@Override
	public CompletableFuture<Void> applyFont(Font font) {
		return sendCommand(CommandName.RangeCmd.applyCellStyle, Maps.toMap("font", font));
	}

	@Override
	public Fill.PatternFill createPatternFill() {
		return new KPatternFill();
	}

	@Override
	public CompletableFuture<Void> applyFill(Fill fill) {
		// Only pattern fills are sent; any other Fill returns a completed future and no request is
		// made.
		if (fill instanceof Fill.PatternFill) {
			return sendCommand(CommandName.RangeCmd.applyCellStyle, Maps.toMap("patternFill", fill));
		}
		return CompletableFuture.completedFuture(null);
	}

	@Override
	public CompletableFuture<Void> applyNumberFormat(String format) {
		return sendCommand(CommandName.RangeCmd.applyCellStyle, Maps.toMap("numFmt", Maps.toMap("format", format)));
	}

	@Override
	public DataValidation createDataValidation() {
		return new KDataValidation();
	}

	@Override
	public CompletableFuture<Void> applyDataValidation(DataValidation dataValidation) {
		return sendCommand(CommandName.RangeCmd.applyDataValidation, dataValidation);
	}

	@Override
	public CompletableFuture<Void> clearDataValidation() {
		return sendCommand(CommandName.RangeCmd.applyDataValidation, null);
	}

	@Override
	public CompletableFuture<List<DataValidationValue>> loadDataValidations() {
		return _client.send(CommandName.RangeCmd.loadDataValidations,
						Maps.toMap("bookName", bookName, "sheetIdx1", _worksheet, "range", _a1Notation))
				.thenApply(packet -> {
					// Each entry becomes a validation value paired with a new range on this book
					// and sheet, built from the entry's "sqref" A1 text.
					List<JSONObject> data = (List<JSONObject>) packet.getData().get("");
					return data.stream()
							.map(d -> new KDataValidationValue(
									new KRange(_client, bookName, _worksheet, (String) d.get("sqref")),
									d))
							.collect(Collectors.toList());
				});
	}

	@Override
	public Hyperlink createHyperlink() {
		return new KHyperlink();
	}

	@Override
	public CompletableFuture<Void> applyHyperlink(Hyperlink hyperlink) {
		return sendCommand(CommandName.RangeCmd.applyHyperlink, hyperlink);
	}

	@Override
	public CompletableFuture<Void> clearHyperlinks() {
		return sendCommand(CommandName.RangeCmd.applyHyperlink, null);
	}

	@Override
	public CompletableFuture<Hyperlink> loadHyperlink() {
		return _client.send(CommandName.RangeCmd.loadHyperlink,
						Maps.toMap("bookName", bookName, "sheetIdx1", _worksheet,
								"range", _a1Notation))
				.thenApply(packet -> new KHyperlink(packet.getData()));
	}

	@Override
	public CompletableFuture<Void> clear() {
		return sendCommand(CommandName.RangeCmd.clear);
	}

	public String toString() {
		// Gives the form [book]sheet!A1, where sheet is the name or the index.
		return "[" + bookName + "]" + _worksheet + "!" + _a1Notation;
	}

}
