/*
 * Part of the stand-in spreadsheet server (see StandInServer): in memory only, no formula
 * calculation, no drawing, no UI.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import com.obrifen.util.Converter;
import com.obrifen.util.Ref;

/**
 * The books of one app, shared by all its windows, and the commands the client sends on them.
 */
class App {
	/** a column never set is 8.43 characters (64 pixels) wide, a row 15 points (20 pixels) high */
	static final double DEFAULT_WIDTH = 8.43;
	static final double DEFAULT_HEIGHT = 15;
	final Map<String, Book> books = new LinkedHashMap<>();

	/**
	 * Runs a command and returns its result; an IllegalArgumentException carries the error text.
	 */
	Object run(String cmd, Map<String, Object> data) {
		if (data == null) {
			data = Collections.emptyMap();
		}
		String bookName = (String) data.get("bookName");
		switch (cmd) {
			case "App.dummy":
				return null;
			case "App.isReady":
				return true;
			case "App.delete":
				books.clear();
				return null;
			case "Book.load":
				return loadBook(books.get(bookName));
			case "Book.exists":
			case "Book.checkBeforeImports":
				return books.containsKey(bookName);
			case "Book.delete":
				books.remove(bookName);
				return books.isEmpty() ? null : books.keySet().iterator().next();
			case "Book.imports":
				importBooks(data);
				return null;
			case "Book.importsFragment":
				Parts.importFragment(books.computeIfAbsent(bookName, Book::new), map(data.get("value")));
				return null;
			case "Book.cancelImportJob":
				books.remove(bookName);
				return null;
			case "Book.export":
				return Collections.singletonMap(bookName, Parts.export(existing(bookName)));
			default:
		}
		if (cmd.startsWith("Sheet.")) {
			return runSheet(cmd, books.computeIfAbsent(bookName, Book::blank), data);
		}
		if (cmd.startsWith("Range.")) {
			Book book = books.computeIfAbsent(bookName, Book::blank);
			return runRange(cmd, book, book.sheet(data.get("sheetIdx1")), data);
		}
		throw new IllegalArgumentException("Unknown command " + cmd);
	}

	private Book existing(String bookName) {
		Book book = books.get(bookName);
		if (book == null) {
			throw new IllegalArgumentException("No book named " + bookName);
		}
		return book;
	}

	private static Map<String, Object> loadBook(Book book) {
		Map<String, Object> result = new LinkedHashMap<>();
		if (book != null) {
			result.put("activeSheet", book.activeSheet().name);
			result.put("sheetCount", book.sheets.size());
		}
		return result;
	}

	private void importBooks(Map<String, Object> data) {
		map(data.get("value")).forEach((name, parts) -> {
			Book book = new Book(name);
			Parts.importBook(book, map(parts));
			books.put(name, book);
		});
	}

	private static Object runSheet(String cmd, Book book, Map<String, Object> data) {
		switch (cmd) {
			case "Sheet.load":
				return sheetInfo(book.sheet(data.get("sheetIdx1")));
			case "Sheet.loadActivated":
				return sheetInfo(book.activeSheet());
			case "Sheet.add": {
				String name = (String) data.get("sheetName");
				if (name == null) {
					name = book.freeSheetName();
				} else if (book.find(name) != null) {
					throw new IllegalArgumentException("Duplicated sheet name " + name);
				}
				Object index = data.get("sheetIdx");
				Sheet sheet = new Sheet(name);
				book.sheets.add(index == null ? book.sheets.size()
						: Math.max(0, Math.min(((Number) index).intValue(), book.sheets.size())), sheet);
				book.activate(sheet);
				return null;
			}
			case "Sheet.loadActiveCell":
				return book.sheet(data.get("sheetIdx1")).activeCell;
			case "Sheet.activate":
				book.activate(book.sheet(data.get("sheetIdx")));
				return null;
			case "Sheet.delete": {
				Sheet sheet = book.sheet(data.get("sheetIdx"));
				if (book.sheets.size() == 1) {
					throw new IllegalArgumentException("A book must keep one sheet");
				}
				Sheet active = book.activeSheet();
				book.sheets.remove(sheet);
				book.activate(active == sheet ? book.sheets.get(0) : active);
				return null;
			}
			case "Sheet.rename": {
				String name = (String) data.get("sheetName");
				Sheet sheet = book.sheet(data.get("sheetIdx"));
				Sheet other = book.find(name);
				if (name == null || name.isEmpty() || (other != null && other != sheet)) {
					throw new IllegalArgumentException("Invalid sheet name " + name);
				}
				sheet.name = name;
				return null;
			}
			case "Sheet.applyVisible": {
				String visible = String.valueOf(data.get("visible"));
				if (!visible.equals("visible") && !visible.equals("hidden") && !visible.equals("veryHidden")) {
					throw new IllegalArgumentException("Invalid visibility " + visible);
				}
				book.sheet(data.get("sheetIdx")).visibility = visible;
				return null;
			}
			default:
				throw new IllegalArgumentException("Unknown command " + cmd);
		}
	}

	private static Map<String, Object> sheetInfo(Sheet sheet) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("sheetName", sheet.name);
		result.put("visibility", sheet.visibility);
		return result;
	}

	private static Object runRange(String cmd, Book book, Sheet sheet, Map<String, Object> data) {
		Ref ref = data.get("range") == null ? null : Converter.a1ToRef((String) data.get("range"));
		if (ref == null && "Range.loadDataValidations".equals(cmd)) {
			return sheet.validations;
		}
		if (ref == null) {
			throw new IllegalArgumentException("Invalid range " + data.get("range"));
		}
		Object value = data.get("value");
		switch (cmd) {
			case "Range.applyCellStyle":
				forCells(sheet, ref, value, cell -> cell.style = value == null ? null : merge(cell.style, map(value)));
				return null;
			case "Range.loadCellStyle": {
				Sheet.Cell cell = existingCell(sheet, ref);
				return Collections.singletonMap("st", cell == null || cell.style == null ? new LinkedHashMap<>() : cell.style);
			}
			case "Range.applyColumnWidth":
				put(sheet.widths, ref.getLeft(), ref.getRight(), ((Number) value).doubleValue());
				return null;
			case "Range.applyColumnWidthPx":
				put(sheet.widths, ref.getLeft(), ref.getRight(), (((Number) value).intValue() - 5) / 7.0);
				return null;
			case "Range.loadColumnWidth":
				return sheet.widths.getOrDefault(ref.getLeft(), DEFAULT_WIDTH);
			case "Range.loadColumnWidthPx":
				return (int) Math.round(sheet.widths.getOrDefault(ref.getLeft(), DEFAULT_WIDTH) * 7 + 5);
			case "Range.applyRowHeight":
				put(sheet.heights, ref.getTop(), ref.getBottom(), ((Number) value).doubleValue());
				return null;
			case "Range.applyRowHeightPx":
				put(sheet.heights, ref.getTop(), ref.getBottom(), ((Number) value).intValue() * 0.75);
				return null;
			case "Range.loadRowHeight":
				return sheet.heights.getOrDefault(ref.getTop(), DEFAULT_HEIGHT);
			case "Range.loadRowHeightPx":
				return (int) Math.round(sheet.heights.getOrDefault(ref.getTop(), DEFAULT_HEIGHT) / 0.75);
			case "Range.remoteInsertDown":
				shift(sheet, ref, true, true);
				return null;
			case "Range.remoteInsertRight":
				shift(sheet, ref, false, true);
				return null;
			case "Range.remoteDeleteUp":
				shift(sheet, ref, true, false);
				return null;
			case "Range.remoteDeleteLeft":
				shift(sheet, ref, false, false);
				return null;
			case "Range.clearContents":
				forExisting(sheet, ref, cell -> setValue(cell, null));
				return null;
			case "Range.clear":
				forExisting(sheet, ref, cell -> {
					setValue(cell, null);
					cell.style = null;
					cell.link = null;
				});
				return null;
			case "Range.activate":
				sheet.activeCell = Converter.rangeToA1(ref.getTop(), ref.getLeft());
				book.activate(sheet);
				return null;
			case "Range.autoFilter": {
				if (data.containsKey("field")) {
					sheet.autoFilter = new LinkedHashMap<>(data);
					sheet.autoFilter.keySet().removeAll(Arrays.asList("bookName", "sheetIdx1"));
				} else {
					sheet.autoFilter = null;
				}
				return null;
			}
			case "Range.applyDataValidation":
				sheet.validations.removeIf(validation -> intersects(ref, (String) validation.get("sqref")));
				if (value != null) {
					Map<String, Object> validation = new LinkedHashMap<>(map(value));
					validation.put("sqref", Converter.refToA1(ref));
					sheet.validations.add(validation);
				}
				return null;
			case "Range.loadDataValidations": {
				List<Map<String, Object>> result = new ArrayList<>();
				for (Map<String, Object> validation : sheet.validations)
					if (intersects(ref, (String) validation.get("sqref")))
						result.add(validation);
				return result;
			}
			case "Range.applyHyperlink":
				forCells(sheet, ref, value, cell -> cell.link = value == null ? null : new LinkedHashMap<>(map(value)));
				return null;
			case "Range.loadHyperlink": {
				Sheet.Cell cell = existingCell(sheet, ref);
				Map<String, Object> link = new LinkedHashMap<>();
				if (cell != null && cell.link != null) {
					link.putAll(cell.link);
					link.put("type", linkType(String.valueOf(cell.link.get("address"))));
				}
				return link;
			}
			case "Range.applyValue":
				forCells(sheet, ref, value, cell -> setValue(cell, value));
				return null;
			case "Range.applyValues": {
				List<?> values = (List<?>) data.get("values");
				int width = ref.getColumnCount();
				for (int k = 0; k < values.size() && k < ref.getCount(); k++)
					setValue(sheet.cell(ref.getTop() + k / width, ref.getLeft() + k % width), values.get(k));
				return null;
			}
			case "Range.loadValue":
			case "Range.loadValues": {
				Map<String, Object> rows = new LinkedHashMap<>();
				sheet.rows(ref.getTop(), ref.getBottom()).forEach((row, cells) -> {
					Map<String, Object> columns = new LinkedHashMap<>();
					cells.subMap(ref.getLeft(), true, ref.getRight(), true).forEach((column, cell) -> {
						if (!cell.isEmpty())
							columns.put(String.valueOf(column), cellValue(cell));
					});
					if (!columns.isEmpty())
						rows.put(String.valueOf(row), columns);
				});
				return Collections.singletonMap("r", rows);
			}
			default:
				throw new IllegalArgumentException("Unknown command " + cmd);
		}
	}

	/**
	 * Runs the action on every cell of the area, or on those that exist when the value is null.
	 */
	private static void forCells(Sheet sheet, Ref ref, Object value, Consumer<Sheet.Cell> action) {
		if (value == null) {
			forExisting(sheet, ref, action);
			return;
		}
		for (int row = ref.getTop(); row <= ref.getBottom(); row++)
			for (int column = ref.getLeft(); column <= ref.getRight(); column++)
				action.accept(sheet.cell(row, column));
	}

	private static Sheet.Cell existingCell(Sheet sheet, Ref ref) {
		TreeMap<Integer, Sheet.Cell> cells = sheet.rows.get(ref.getTop());
		return cells == null ? null : cells.get(ref.getLeft());
	}

	private static void put(Map<Integer, Double> sizes, int first, int last, double size) {
		for (int index = first; index <= last; index++)
			sizes.put(index, size);
	}

	/**
	 * Moves the cells from the area's top row down (or from its left column rightwards), within
	 * its columns (or rows), by its height (or width) to insert; to delete, the area's cells go
	 * and those past it move back.
	 */
	private static void shift(Sheet sheet, Ref ref, boolean vertical, boolean insert) {
		int start = vertical ? ref.getTop() : ref.getLeft();
		int size = vertical ? ref.getRowCount() : ref.getColumnCount();
		Map<Ref, Sheet.Cell> moved = new HashMap<>();
		for (Map.Entry<Integer, TreeMap<Integer, Sheet.Cell>> row : sheet.rows.entrySet()) {
			for (Iterator<Map.Entry<Integer, Sheet.Cell>> it = row.getValue().entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, Sheet.Cell> entry = it.next();
				Sheet.Cell cell = entry.getValue();
				int across = vertical ? entry.getKey() : row.getKey();
				int along = vertical ? row.getKey() : entry.getKey();
				boolean inBand = vertical ? ref.getLeft() <= across && across <= ref.getRight()
						: ref.getTop() <= across && across <= ref.getBottom();
				if (!inBand || along < start)
					continue;
				it.remove();
				int to = insert ? along + size : along - size;
				if (insert || along >= start + size)
					moved.put(vertical ? new Ref(across, to) : new Ref(to, across), cell);
			}
		}
		moved.forEach((at, cell) -> sheet.rows.computeIfAbsent(at.getTop(), r -> new TreeMap<>()).put(at.getLeft(), cell));
	}

	private static boolean intersects(Ref ref, String sqref) {
		Ref other = Converter.a1ToRef(sqref);
		return other != null && other.getLeft() <= ref.getRight() && ref.getLeft() <= other.getRight()
				&& other.getTop() <= ref.getBottom() && ref.getTop() <= other.getBottom();
	}

	/**
	 * Merges the style given into the one held: objects key by key, other values replaced.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> merge(Map<String, Object> held, Map<String, Object> given) {
		Map<String, Object> result = held == null ? new LinkedHashMap<>() : new LinkedHashMap<>(held);
		given.forEach((key, value) -> result.put(key, value instanceof Map && result.get(key) instanceof Map
				? merge((Map<String, Object>) result.get(key), (Map<String, Object>) value) : value));
		return result;
	}

	/**
	 * mailto: is an email, file: a file, another scheme a url and anything else, such as
	 * Sheet1!A1, a place in the document.
	 */
	static String linkType(String address) {
		String lower = address.toLowerCase();
		if (lower.startsWith("mailto:"))
			return "email";
		if (lower.startsWith("file:"))
			return "file";
		return lower.matches("[a-z][a-z0-9+.-]*:.*") ? "url" : "document";
	}

	private static void forExisting(Sheet sheet, Ref ref, Consumer<Sheet.Cell> action) {
		for (TreeMap<Integer, Sheet.Cell> cells : sheet.rows(ref.getTop(), ref.getBottom()).values())
			new ArrayList<>(cells.subMap(ref.getLeft(), true, ref.getRight(), true).values()).forEach(action);
	}

	/**
	 * A String that starts with "=" is a formula, a number is kept as a double.
	 */
	static void setValue(Sheet.Cell cell, Object value) {
		cell.formula = null;
		cell.value = null;
		if (value instanceof String && ((String) value).startsWith("=")) {
			cell.formula = ((String) value).substring(1);
		} else if (value instanceof Number) {
			cell.value = ((Number) value).doubleValue();
		} else {
			cell.value = value;
		}
	}

	/**
	 * {i, fv, nf}; a formula cell answers its text under i and its result, which the stand-in
	 * does not calculate, as null under v.
	 */
	private static Map<String, Object> cellValue(Sheet.Cell cell) {
		Map<String, Object> result = new LinkedHashMap<>();
		if (cell.formula != null) {
			result.put("i", "=" + cell.formula);
			result.put("v", null);
			result.put("fv", "");
		} else {
			Object value = cell.value instanceof Boolean ? ((Boolean) cell.value ? "TRUE" : "FALSE") : cell.value;
			result.put("i", value);
			result.put("fv", text(value));
		}
		Object numFmt = cell.style == null ? null : cell.style.get("numFmt");
		Object format = numFmt instanceof Map ? ((Map<?, ?>) numFmt).get("format") : null;
		result.put("nf", format == null ? "General" : format);
		return result;
	}

	/**
	 * The text of a value in the General format.
	 */
	static String text(Object value) {
		if (value instanceof Double) {
			double d = (Double) value;
			return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
		}
		return String.valueOf(value);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}
}
