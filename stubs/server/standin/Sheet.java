/*
 * Part of the stand-in spreadsheet server (see StandInServer): in memory only, no formula
 * calculation, no drawing, no UI.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A worksheet: its name, visibility and cells, by zero based row and column.
 */
class Sheet {
	String name;
	/** "visible", "hidden" or "veryHidden" */
	String visibility = "visible";
	final TreeMap<Integer, TreeMap<Integer, Cell>> rows = new TreeMap<>();
	/** column widths in characters and row heights in points, by index */
	final Map<Integer, Double> widths = new TreeMap<>();
	final Map<Integer, Double> heights = new TreeMap<>();
	String activeCell = "A1";
	/** the filter's ref and criterion, or null */
	Map<String, Object> autoFilter;
	/** each validation's keys and its "sqref" */
	final List<Map<String, Object>> validations = new ArrayList<>();

	Sheet(String name) {
		this.name = name;
	}

	Cell cell(int row, int column) {
		return rows.computeIfAbsent(row, r -> new TreeMap<>()).computeIfAbsent(column, c -> new Cell());
	}

	/**
	 * The cells that exist within the area, row by row.
	 */
	Map<Integer, TreeMap<Integer, Cell>> rows(int top, int bottom) {
		return rows.subMap(top, true, bottom, true);
	}

	/**
	 * One cell: a value (Double, String or Boolean) or a formula, kept without its "=", its style
	 * JSON and its hyperlink {address, textToDisplay}.
	 */
	static class Cell {
		Object value;
		String formula;
		Map<String, Object> style;
		Map<String, Object> link;

		boolean isEmpty() {
			return value == null && formula == null;
		}
	}
}
