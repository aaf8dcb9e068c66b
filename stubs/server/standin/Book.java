/*
 * Part of the stand-in spreadsheet server (see StandInServer): in memory only, no formula
 * calculation, no drawing, no UI.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * A workbook: its sheets in order and the active one.
 */
class Book {
	final String name;
	final List<Sheet> sheets = new ArrayList<>();
	int active;
	/** The shared strings of an import that goes on in fragments. */
	List<String> sharedStrings = new ArrayList<>();

	Book(String name) {
		this.name = name;
	}

	/**
	 * A blank book with one sheet "Sheet1".
	 */
	static Book blank(String name) {
		Book book = new Book(name);
		book.sheets.add(new Sheet("Sheet1"));
		return book;
	}

	/**
	 * The sheet at an Integer index or of a String name; null means the active sheet.
	 */
	Sheet sheet(Object indexOrName) {
		if (indexOrName == null) {
			return activeSheet();
		}
		if (indexOrName instanceof Number) {
			int index = ((Number) indexOrName).intValue();
			if (index < 0 || index >= sheets.size()) {
				throw new IllegalArgumentException("No sheet at index " + index + " in " + name);
			}
			return sheets.get(index);
		}
		Sheet sheet = find(String.valueOf(indexOrName));
		if (sheet == null) {
			throw new IllegalArgumentException("No sheet named " + indexOrName + " in " + name);
		}
		return sheet;
	}

	Sheet find(String sheetName) {
		for (Sheet sheet : sheets) {
			if (sheet.name.equalsIgnoreCase(sheetName)) {
				return sheet;
			}
		}
		return null;
	}

	Sheet activeSheet() {
		if (sheets.isEmpty()) {
			throw new IllegalArgumentException("Book " + name + " has no sheet");
		}
		return sheets.get(Math.min(active, sheets.size() - 1));
	}

	void activate(Sheet sheet) {
		active = sheets.indexOf(sheet);
	}

	/**
	 * The first "SheetN" that no sheet of the book is called.
	 */
	String freeSheetName() {
		for (int n = 1;; n++) {
			if (find("Sheet" + n) == null) {
				return "Sheet" + n;
			}
		}
	}
}
