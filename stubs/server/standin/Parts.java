/*
 * Part of the stand-in spreadsheet server (see StandInServer): in memory only, no formula
 * calculation, no drawing, no UI.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.obrifen.util.Converter;
import com.obrifen.util.Maps;
import com.obrifen.util.Ref;

/**
 * Builds books from the xlsx part JSON that XlsxParser makes, and writes books as the part JSON
 * that XlsxConverter turns into an xlsx: object keys, "" listing attribute names and "_" for text.
 * In that JSON a lone element is an object and repeated ones an array.
 */
final class Parts {
	static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	static final String PACKAGE_REL = "http://schemas.openxmlformats.org/package/2006/relationships";
	static final String CONTENT_TYPES = "http://schemas.openxmlformats.org/package/2006/content-types";
	static final String SPREADSHEET_ML = "application/vnd.openxmlformats-officedocument.spreadsheetml.";

	private Parts() {
	}

	static void importBook(Book book, Map<String, Object> parts) {
		Map<String, String> targets = new LinkedHashMap<>();
		String sharedStrings = "xl/sharedStrings.xml";
		for (Object rel : list(get(parts, "xl/_rels/workbook.xml.rels", "Relationships", "Relationship"))) {
			String target = (String) get(rel, "Target");
			target = target.startsWith("/") ? target.substring(1) : "xl/" + target;
			targets.put((String) get(rel, "Id"), target);
			if (String.valueOf(get(rel, "Type")).endsWith("/sharedStrings"))
				sharedStrings = target;
		}
		for (Object si : list(get(parts, sharedStrings, "sst", "si"))) {
			book.sharedStrings.add(richText(si));
		}
		for (Object element : list(get(parts, "xl/workbook.xml", "workbook", "sheets", "sheet"))) {
			Sheet sheet = new Sheet((String) get(element, "name"));
			Object state = get(element, "state");
			if ("hidden".equals(state) || "veryHidden".equals(state))
				sheet.visibility = (String) state;
			readRows(book, sheet, get(parts, targets.get(get(element, "r:id")), "worksheet", "sheetData", "row"));
			book.sheets.add(sheet);
		}
		if (book.sheets.isEmpty())
			book.sheets.add(new Sheet("Sheet1"));
		Object activeTab = get(parts, "xl/workbook.xml", "workbook", "bookViews", "workbookView", "activeTab");
		book.active = activeTab == null ? 0 : Math.min(Integer.parseInt((String) activeTab), book.sheets.size() - 1);
	}

	/**
	 * Adds a page of rows to the sheet called value.name, making that sheet when it isn't there.
	 */
	static void importFragment(Book book, Map<String, Object> value) {
		String name = (String) value.get("name");
		Sheet sheet = book.find(name);
		if (sheet == null) {
			book.sheets.add(sheet = new Sheet(name));
		}
		readRows(book, sheet, get(value, "worksheet", "sheetData", "row"));
	}

	private static void readRows(Book book, Sheet sheet, Object rows) {
		int rowIndex = -1;
		for (Object row : list(rows)) {
			Object r = get(row, "r");
			rowIndex = r == null ? rowIndex + 1 : Integer.parseInt((String) r) - 1;
			int columnIndex = -1;
			for (Object c : list(get(row, "c"))) {
				Object cr = get(c, "r");
				Ref ref = cr == null ? null : Converter.a1ToRef((String) cr);
				columnIndex = ref == null ? columnIndex + 1 : ref.getLeft();
				readCell(book, sheet.cell(ref == null ? rowIndex : ref.getTop(), columnIndex), c);
			}
		}
	}

	private static void readCell(Book book, Sheet.Cell cell, Object c) {
		String formula = text(get(c, "f"));
		String v = text(get(c, "v"));
		String type = String.valueOf(get(c, "t"));
		if (formula != null && !formula.isEmpty()) {
			cell.formula = formula;
		} else if ("s".equals(type) && v != null) {
			cell.value = book.sharedStrings.get(Integer.parseInt(v));
		} else if ("inlineStr".equals(type)) {
			cell.value = richText(get(c, "is"));
		} else if ("b".equals(type) && v != null) {
			cell.value = "1".equals(v);
		} else if (("str".equals(type) || "e".equals(type)) && v != null) {
			cell.value = v;
		} else if (v != null) {
			cell.value = Double.parseDouble(v);
		}
	}

	/**
	 * The text of a string item: its t, or the t of each of its runs.
	 */
	private static String richText(Object item) {
		if (get(item, "t") != null)
			return text(get(item, "t"));
		StringBuilder sb = new StringBuilder();
		for (Object run : list(get(item, "r")))
			sb.append(text(get(run, "t")));
		return sb.toString();
	}

	/**
	 * The text of an element: a plain string or the "_" of an object.
	 */
	private static String text(Object element) {
		Object text = element instanceof Map ? ((Map<?, ?>) element).get("_") : element;
		return text == null ? null : String.valueOf(text);
	}

	/**
	 * Walks objects key by key; an array on the way stands for its first element.
	 */
	private static Object get(Object node, String... keys) {
		for (String key : keys) {
			if (node instanceof List)
				node = ((List<?>) node).isEmpty() ? null : ((List<?>) node).get(0);
			if (!(node instanceof Map) || key == null)
				return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	private static List<?> list(Object node) {
		return node == null ? Collections.emptyList() : node instanceof List ? (List<?>) node : Arrays.asList(node);
	}

	static Map<String, Object> export(Book book) {
		Map<String, Object> parts = new LinkedHashMap<>();
		List<Object> overrides = new ArrayList<>();
		overrides.add(Maps.toMap("PartName", "/xl/workbook.xml", "ContentType", SPREADSHEET_ML + "sheet.main+xml"));
		List<Object> sheets = new ArrayList<>();
		List<Object> sheetRels = new ArrayList<>();
		for (int n = 1; n <= book.sheets.size(); n++) {
			Sheet sheet = book.sheets.get(n - 1);
			String part = "worksheets/sheet" + n + ".xml";
			overrides.add(Maps.toMap("PartName", "/xl/" + part, "ContentType", SPREADSHEET_ML + "worksheet+xml"));
			Map<String, Object> element = Maps.toMap("name", sheet.name, "sheetId", String.valueOf(n), "r:id", "rId" + n);
			if (!"visible".equals(sheet.visibility))
				element.put("state", sheet.visibility);
			sheets.add(element);
			sheetRels.add(Maps.toMap("Id", "rId" + n, "Type", REL + "/worksheet", "Target", part));
			parts.put("xl/" + part, root("worksheet", worksheet(sheet), "xmlns", MAIN));
		}
		parts.put("[Content_Types].xml", root("Types", Maps.toMap(
				"Default", Arrays.asList(
						Maps.toMap("Extension", "rels", "ContentType", "application/vnd.openxmlformats-package.relationships+xml"),
						Maps.toMap("Extension", "xml", "ContentType", "application/xml")),
				"Override", overrides), "xmlns", CONTENT_TYPES));
		parts.put("_rels/.rels", root("Relationships", Maps.toMap("Relationship", Collections.singletonList(
				Maps.toMap("Id", "rId1", "Type", REL + "/officeDocument", "Target", "xl/workbook.xml"))), "xmlns", PACKAGE_REL));
		parts.put("xl/workbook.xml", root("workbook", Maps.toMap("sheets", Maps.toMap("sheet", sheets)), "xmlns", MAIN, "xmlns:r", REL));
		parts.put("xl/_rels/workbook.xml.rels", root("Relationships", Maps.toMap("Relationship", sheetRels), "xmlns", PACKAGE_REL));
		return parts;
	}

	private static Map<String, Object> worksheet(Sheet sheet) {
		List<Object> rows = new ArrayList<>();
		sheet.rows.forEach((rowIndex, cells) -> {
			List<Object> cs = new ArrayList<>();
			cells.forEach((columnIndex, cell) -> {
				if (cell.isEmpty())
					return;
				Map<String, Object> c = Maps.toMap("", new ArrayList<>(Collections.singletonList("r")),
						"r", Converter.rangeToA1(rowIndex, columnIndex));
				if (cell.formula != null) {
					c.put("f", Maps.toMap("_", cell.formula));
				} else if (cell.value instanceof String) {
					addAttr(c, "t", "inlineStr");
					c.put("is", Maps.toMap("t", Maps.toMap("_", cell.value)));
				} else if (cell.value instanceof Boolean) {
					addAttr(c, "t", "b");
					c.put("v", Maps.toMap("_", (Boolean) cell.value ? "1" : "0"));
				} else {
					c.put("v", Maps.toMap("_", App.text(cell.value)));
				}
				cs.add(c);
			});
			if (!cs.isEmpty())
				rows.add(Maps.toMap("", Collections.singletonList("r"), "r", String.valueOf(rowIndex + 1), "c", cs));
		});
		Map<String, Object> worksheet = Maps.toMap("sheetData", Maps.toMap("row", rows));
		if (sheet.autoFilter != null)
			worksheet.put("autoFilter", Maps.toMap("ref", sheet.autoFilter.get("range")));
		return worksheet;
	}

	/**
	 * {element: content} with the given attributes listed under "".
	 */
	private static Map<String, Object> root(String element, Map<String, Object> content, String... attributes) {
		content.put("", new ArrayList<>());
		for (int j = 0; j < attributes.length; j += 2)
			addAttr(content, attributes[j], attributes[j + 1]);
		return Maps.toMap(element, content);
	}

	@SuppressWarnings("unchecked")
	private static void addAttr(Map<String, Object> element, String name, Object value) {
		((List<Object>) element.get("")).add(name);
		element.put(name, value);
	}
}
