/*
 * Part of the stand-in spreadsheet server (see StandInServer): in memory only, no formula
 * calculation, no drawing, no UI.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.obrifen.util.Converter;
import com.obrifen.util.Ref;

/**
 * The books of one app, shared by all its windows, and the commands the client sends on them.
 */
class App {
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
		if (ref == null) {
			throw new IllegalArgumentException("Invalid range " + data.get("range"));
		}
		switch (cmd) {
			case "Range.applyValue": {
				Object value = data.get("value");
				if (value == null) {
					forExisting(sheet, ref, cell -> {
						cell.value = null;
						cell.formula = null;
					});
				} else {
					for (int row = ref.getTop(); row <= ref.getBottom(); row++)
						for (int column = ref.getLeft(); column <= ref.getRight(); column++)
							setValue(sheet.cell(row, column), value);
				}
				return null;
			}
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

	private static void forExisting(Sheet sheet, Ref ref, java.util.function.Consumer<Sheet.Cell> action) {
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
		result.put("nf", "General");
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
