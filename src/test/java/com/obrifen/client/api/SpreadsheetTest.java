package com.obrifen.client.api;

import static com.obrifen.client.api.impl.XlsxRoundTripTest.sampleXlsx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.w3c.dom.Element;

import com.obrifen.client.api.impl.XlsxRoundTripTest;
import com.obrifen.client.kms.KMSException;

/**
 * The library's jobs end to end, through Obrifen's clients against the in-process stand-in.
 */
public class SpreadsheetTest {
	@ClassRule
	public static StandInServerRule server = new StandInServerRule();

	/**
	 * Holds the clients made by the current test. JUnit builds a new instance for each test, so
	 * the list starts empty each time.
	 */
	private final List<Spreadsheet> _clients = new ArrayList<>();

	Spreadsheet client(Spreadsheet spreadsheet) {
		_clients.add(spreadsheet);
		return spreadsheet;
	}

	Spreadsheet client() {
		return client(Obrifen.newClient(server.getAddress()));
	}

	@After
	public void closeClients() {
		_clients.forEach(Spreadsheet::close);
	}

	/**
	 * A bounded wait: a reply that never comes fails the test after 20 seconds instead of hanging
	 * it. A failed future throws ExecutionException with the server's error as its cause, which
	 * some tests unwrap.
	 */
	static <T> T get(CompletableFuture<T> future) throws Exception {
		return future.get(20, TimeUnit.SECONDS);
	}

	static List<Object> values(Spreadsheet spreadsheet, String a1) throws Exception {
		// Values come row by row, so A1:C3 gives A1, B1, C1, A2 and so on. Empty cells and formula
		// cells both give null here.
		return get(spreadsheet.getRange(a1).loadValues()).stream().map(RangeValue::getValue).collect(Collectors.toList());
	}

	/** The sample book with text in a number cell, which the server refuses. */
	static byte[] refusedXlsx(int numberRows) throws Exception {
		Map<String, String> parts = XlsxRoundTripTest.sampleParts(numberRows);
		// The replace relies on the first sample sheet holding exactly <v>42.5</v>. Without that
		// text the book would be unchanged and would import fine. numberRows is passed straight on
		// to sampleParts.
		parts.compute("xl/worksheets/sheet1.xml", (part, xml) -> xml.replace("<v>42.5</v>", "<v>many</v>"));
		return XlsxRoundTripTest.zip(parts);
	}

	static List<Object> list(Object... values) {
		// Arrays.asList keeps nulls and equals any List with the same elements in order. A lone
		// null must be cast, as in list((Object) null), so it becomes one element rather than a
		// null array.
		return java.util.Arrays.asList(values);
	}

	@Test
	public void connectsAndCloses() throws Exception {
		Spreadsheet spreadsheet = client();
		assertFalse(spreadsheet.isClosed());
		assertTrue(get(spreadsheet.isReady()));
		get(spreadsheet.ready());
		// The window URI is expected to hold the server address, the fixed key segment
		// YOUR_API_KEY, the client's app and window ids and the given DOM id.
		assertEquals(server.getAddress() + "/s/api/dart/YOUR_API_KEY?appId=" + spreadsheet.getAppId() + "&winId="
				+ spreadsheet.getWinId() + "&domId=sheet", spreadsheet.getURI("sheet"));

		Spreadsheet data = client(Obrifen.newDataClient(server.getAddress()));
		assertTrue(get(data.isReady()));
		// A data client gives a different URI on each call. It refuses window calls such as
		// loadActiveWorksheet with UnsupportedOperationException, thrown at call time.
		assertNotEquals(data.getURI("a"), data.getURI("a"));
		assertThrows(UnsupportedOperationException.class, data::loadActiveWorksheet);

		spreadsheet.close();
		// close takes effect later, so the test polls up to 100 times at 50 ms, five seconds in
		// all.
		for (int i = 0; i < 100 && !spreadsheet.isClosed(); i++)
			Thread.sleep(50);
		assertTrue(spreadsheet.isClosed());
	}

	@Test
	public void windowsOfOneAppShareTheirBooks() throws Exception {
		Spreadsheet first = client();
		// Passing the first client's app id joins its app, so the second window reads what the
		// first wrote. A client with a new app id sees A1 empty.
		Spreadsheet second = client(Obrifen.newClient(server.getAddress(), first.getAppId()));
		get(first.getRange("A1").applyValue("shared"));
		assertEquals(list("shared"), values(second, "A1"));
		assertEquals(list((Object) null), values(client(), "A1"));
	}

	@Test
	public void workbooksAreLoadedCheckedAndDeleted() throws Exception {
		Spreadsheet spreadsheet = client();
		assertEquals("Book1.xlsx", spreadsheet.getCurrentWorkbook());
		// Book1.xlsx is named from the start but counts as held only after the first write; until
		// then loadWorkbook gives null.
		assertFalse(get(spreadsheet.containsWorkbook("Book1.xlsx")));
		assertNull(get(spreadsheet.loadWorkbook()));

		get(spreadsheet.getRange("A1").applyValue(1));
		Workbook book = get(spreadsheet.loadWorkbook());
		assertEquals("Book1.xlsx", book.getName());
		assertEquals(1, book.getSheetsCount());
		assertTrue(get(spreadsheet.containsWorkbook("Book1.xlsx")));

		get(spreadsheet.imports("Two.xlsx", new ByteArrayInputStream(sampleXlsx(0))));
		assertEquals("Two.xlsx", spreadsheet.getCurrentWorkbook());
		get(book.getRange("C1").applyValue(3));
		// A Workbook object stays bound to its book. After Two.xlsx becomes current, writes
		// through book still go to Book1.xlsx, so C1 of the current book stays empty.
		assertEquals(list((Object) null), values(spreadsheet, "C1"));
		assertEquals(3.0, get(book.getRange("C1").loadValue()).getValue());
		get(spreadsheet.deleteWorkbook("Two.xlsx"));
		// Deleting the current book makes Book1.xlsx current again. delete then removes Book1.xlsx
		// itself.
		assertEquals("Book1.xlsx", spreadsheet.getCurrentWorkbook());
		assertFalse(get(spreadsheet.containsWorkbook("Two.xlsx")));

		get(spreadsheet.delete());
		assertFalse(get(spreadsheet.containsWorkbook("Book1.xlsx")));
	}

	@Test
	public void importsFromStreamFileAndUrl() throws Exception {
		Spreadsheet spreadsheet = client();
		File file = File.createTempFile("import", ".xlsx");
		file.deleteOnExit();
		Files.write(file.toPath(), sampleXlsx(1));

		// The sample has two sheets, and sheet index 1 is expected to be current after import. In
		// A1:B3, B2 holds a formula, so it reads null as a value and "=B1*2" as a formula.
		Workbook fromStream = get(spreadsheet.imports("Stream.xlsx", new ByteArrayInputStream(sampleXlsx(1))));
		assertEquals("Stream.xlsx", fromStream.getName());
		assertEquals(2, fromStream.getSheetsCount());
		assertEquals(1, fromStream.getCurrentWorksheet());
		assertEquals(list("Tom & Jerry", 42.5, "inline", null, 3.0, null), values(spreadsheet, "A1:B3"));
		assertEquals("=B1*2", get(spreadsheet.getRange("B2").loadValue()).getFormula());

		get(spreadsheet.imports("File.xlsx", file));
		assertEquals("File.xlsx", spreadsheet.getCurrentWorkbook());
		assertEquals(list("Tom & Jerry", 42.5), values(spreadsheet, "A1:B1"));

		get(spreadsheet.imports("Url.xlsx", file.toURI().toURL()));
		// The URL import reads the same temporary file through a file: URL, and the Notes sheet
		// arrives hidden.
		Worksheet notes = get(spreadsheet.loadWorksheet("Notes"));
		assertEquals(Worksheet.Visibility.Hidden, notes.getVisible());
		assertEquals("Tom & Jerry", get(notes.getRange("A1").loadValue()).getValue());
	}

	@Test
	public void largeSheetsImportInPagesAndCanBeCancelled() throws Exception {
		// With ROD_PAGE_SIZE set to 2, a sample built with 5 rows must still read back completely
		// and in order in A1:A8, with A8 beyond the data left empty.
		Settings settings = Settings.DEFAULT_SETTINGS.clone().set(Settings.Key.ROD_PAGE_SIZE, 2);
		Spreadsheet spreadsheet = client(Obrifen.newClient(server.getAddress(), settings));
		Workbook book = get(spreadsheet.imports("Paged.xlsx", new ByteArrayInputStream(sampleXlsx(5))));
		assertEquals(2, book.getSheetsCount());
		assertEquals("Notes", get(book.loadWorksheet()).getName());
		assertEquals(list("Tom & Jerry", "inline", 3.0, 4.0, 5.0, 6.0, 7.0, null), values(spreadsheet, "A1:A8"));
		assertEquals("Tom & Jerry", get(get(book.loadWorksheet("Notes")).getRange("A1").loadValue()).getValue());
		// Cancelling a job that has already finished completes with null.
		assertNull(get(spreadsheet.cancelImportJob("Paged.xlsx")));

		Map<String, String> notesFirst = XlsxRoundTripTest.sampleParts(5);
		// The regex swaps the Data sheet element with the sheet element after it in workbook.xml,
		// so Notes comes first. Data must still be found by name with A7 intact.
		notesFirst.compute("xl/workbook.xml", (part, xml) -> xml.replaceAll("(<sheet name=\"Data\".*/>)(\\s*)(<sheet .*/>)", "$3$2$1"));
		Workbook small = get(spreadsheet.imports("NotesFirst.xlsx", new ByteArrayInputStream(XlsxRoundTripTest.zip(notesFirst))));
		assertEquals(7.0, get(get(small.loadWorksheet("Data")).getRange("A7").loadValue()).getValue());
		// A refused book fails the import future, and no workbook of that name is left behind.
		assertThrows(ExecutionException.class, () -> get(spreadsheet.imports("Refused.xlsx", new ByteArrayInputStream(refusedXlsx(5)))));
		assertFalse(get(spreadsheet.containsWorkbook("Refused.xlsx")));

		// The cancel follows the import of a 20 row sample at once. The import future is expected
		// to complete with null rather than a book, and ready is awaited before checking that
		// nothing was kept.
		CompletableFuture<Workbook> cancelled = spreadsheet.imports("Cancelled.xlsx",
				new ByteArrayInputStream(sampleXlsx(20)));
		CompletableFuture<Void> cancel = spreadsheet.cancelImportJob("Cancelled.xlsx");
		assertNull(get(cancelled));
		get(cancel);
		get(spreadsheet.ready());
		assertFalse(get(spreadsheet.containsWorkbook("Cancelled.xlsx")));
	}

	@Test
	public void exportsAnXlsxOfTheCurrentSheets() throws Exception {
		Spreadsheet spreadsheet = client();
		get(spreadsheet.imports("Out.xlsx", new ByteArrayInputStream(sampleXlsx(0))));
		get(spreadsheet.getRange("C1").applyValue(7));
		// C1, the sheet name and the visibility all change after the import, so the export must
		// show the live state rather than the imported file.
		Worksheet notes = get(spreadsheet.loadWorksheet("Notes"));
		get(notes.rename("Memo"));
		get(notes.applyVisible(Worksheet.Visibility.VeryHidden));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		get(spreadsheet.export("Out.xlsx", out));
		Map<String, byte[]> parts = XlsxRoundTripTest.unzip(out.toByteArray());
		assertTrue(parts.keySet().containsAll(list("[Content_Types].xml", "_rels/.rels", "xl/workbook.xml",
				"xl/_rels/workbook.xml.rels", "xl/worksheets/sheet1.xml", "xl/worksheets/sheet2.xml")));
		// Sheets appear in workbook.xml in book order, and the renamed sheet carries state
		// veryHidden.
		org.w3c.dom.NodeList sheets = XlsxRoundTripTest.xml(parts.get("xl/workbook.xml"))
				.getElementsByTagNameNS(XlsxRoundTripTest.MAIN, "sheet");
		assertEquals("Data", ((Element) sheets.item(0)).getAttribute("name"));
		assertEquals("Memo", ((Element) sheets.item(1)).getAttribute("name"));
		assertEquals("veryHidden", ((Element) sheets.item(1)).getAttribute("state"));
		Map<String, String> cells = XlsxRoundTripTest.cells(parts.get("xl/worksheets/sheet1.xml"));
		// The strings show text exported as an inline string, numbers as plain values, and the
		// formula without its leading equals sign.
		assertEquals("inlineStr|||Tom & Jerry", cells.get("A1"));
		assertEquals("||42.5|", cells.get("B1"));
		assertEquals("||7|", cells.get("C1"));
		assertEquals("|B1*2||", cells.get("B2"));

		// pdf is refused with UnsupportedOperationException and csv with IllegalArgumentException.
		// Both are thrown by export itself, not through the future.
		assertThrows(UnsupportedOperationException.class, () -> spreadsheet.export("Out.xlsx", out, "pdf"));
		assertThrows(IllegalArgumentException.class, () -> spreadsheet.export("Out.xlsx", out, "csv"));
	}

	@Test
	public void worksheetsAreInsertedActivatedRenamedHiddenAndDeleted() throws Exception {
		Spreadsheet spreadsheet = client();
		// Inserting a sheet by name makes it active, and index 0 still holds Sheet1.
		Worksheet two = get(spreadsheet.insertWorksheet("Two"));
		assertEquals("Two", two.getName());
		assertEquals("Two", get(spreadsheet.loadActiveWorksheet()).getName());
		assertEquals("Sheet1", get(spreadsheet.loadWorksheet(0)).getName());

		Workbook book = get(spreadsheet.loadWorkbook());
		assertEquals(2, book.getSheetsCount());
		// Inserting at index 0 creates Sheet2 ahead of Sheet1, so index 1 now holds Sheet1, as
		// applyActiveWorksheet(1) shows below.
		assertEquals("Sheet2", get(book.insertWorksheet(0)).getName());
		assertEquals("Sheet2", get(book.loadWorksheet(0)).getName());
		assertEquals("Sheet1", get(book.setActiveWorksheet("Sheet1")).getName());
		assertEquals("Sheet1", get(spreadsheet.applyActiveWorksheet(1)).getName());

		get(two.rename("Renamed"));
		get(two.activate());
		assertEquals("Renamed", get(spreadsheet.loadActiveWorksheet()).getName());
		get(two.applyVisible(Worksheet.Visibility.Hidden));
		assertEquals(Worksheet.Visibility.Hidden, get(spreadsheet.loadWorksheet("Renamed")).getVisible());
		// setCurrentWorksheet is called without get and picks the sheet that the next call acts
		// on. applySheetVisible then hides Sheet2 with the string form of VeryHidden.
		spreadsheet.setCurrentWorksheet("Sheet2");
		get(spreadsheet.applySheetVisible("veryHidden"));
		assertEquals(Worksheet.Visibility.VeryHidden, get(spreadsheet.loadWorksheet()).getVisible());

		get(book.deleteWorksheet("Renamed"));
		get(spreadsheet.deleteWorksheet(0));
		// Index 0 was Sheet2, so after both deletes only Sheet1 is left.
		Workbook left = get(spreadsheet.loadWorkbook());
		assertEquals(1, left.getSheetsCount());
		assertEquals("Sheet1", get(left.loadWorksheet()).getName());
		// Server refusals arrive as ExecutionException with a KMSException cause. Deleting the
		// last, active sheet is refused too.
		ExecutionException missing = assertThrows(ExecutionException.class, () -> get(spreadsheet.loadWorksheet("Renamed")));
		assertTrue(missing.getCause() instanceof KMSException);
		assertThrows(ExecutionException.class, () -> get(spreadsheet.deleteActiveWorksheet()));
	}

	static LocalDateTime local(Date date) {
		// Turns a Date into wall time in the default zone, for comparison with LocalDateTime
		// values.
		return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
	}

	@Test
	public void valuesAreAppliedAndReadAsCellValues() throws Exception {
		Spreadsheet spreadsheet = client();
		get(spreadsheet.getRange(0, 0, 2, 3).applyValues(42.5, "text", "=A1*2", 61, 45000.5, "#DIV/0!"));
		// The six values fill A1:C2 row by row for 0, 0, 2, 3, so the sixth, #DIV/0!, lands at row
		// 1, column 2, zero based.
		List<RangeValue> values = get(spreadsheet.getRange("A1:C2").loadValues());

		CellValue number = values.get(0).getCellValue();
		assertTrue(number.isNumber() && !number.isText() && !number.isBlank());
		assertEquals(42.5, number.getDoubleValue(), 0);
		assertEquals("42.5", number.getFormattedText());
		assertEquals("General", number.getFormat());
		CellValue text = values.get(1).getCellValue();
		assertTrue(text.isText() && !text.isNumber());
		assertEquals("text", text.getStringValue());
		assertNull(text.getDoubleValue());
		CellValue formula = values.get(2).getCellValue();
		assertTrue(formula.isFormula());
		assertEquals("=A1*2", formula.getFormula());
		assertNull(formula.getValue());
		// Counted as DateUtil.getJavaDate does in the 1900 system, serial 61 drops one day for the
		// false 29 February. That leaves 60 days after 31 December 1899, which is 1 March 1900.
		// Likewise 45000.5 gives 15 March 2023, with the half day making it noon.
		assertEquals(LocalDateTime.of(1900, 3, 1, 0, 0), local(values.get(3).getCellValue().getDateValue()));
		assertEquals(LocalDateTime.of(2023, 3, 15, 12, 0), local(values.get(4).getCellValue().getDateValue()));
		assertTrue(values.get(5).getCellValue().isError());
		assertFalse(text.isError());
		assertEquals(1, values.get(5).getRowIndex());
		assertEquals(2, values.get(5).getColumnIndex());
		Range area = spreadsheet.getRange("A1:C2");
		assertEquals(45000.5, get(area.getCell(1, 1).loadValue()).getValue());
		assertEquals(0, area.getCell(0, 0).getRow());

		// The 1904 client joins the same app and reads the same B2. Counted from 1 January 1904
		// with no skipped day, 45000.5 lands on 16 March 2027 at noon.
		Spreadsheet use1904 = client(Obrifen.newClient(server.getAddress(), spreadsheet.getAppId(),
				Settings.DEFAULT_SETTINGS.clone().set(Settings.Key.USE_1904, true)));
		assertEquals(LocalDateTime.of(2027, 3, 16, 12, 0),
				local(get(use1904.getRange("B2").loadValue()).getCellValue().getDateValue()));

		get(spreadsheet.getRange("A1:B1").applyValue(null));
		// Writing null over A1:B1 blanks both cells. C1 keeps its formula, whose value still reads
		// null.
		CellValue blank = get(spreadsheet.getRange("A1").loadValue()).getCellValue();
		assertTrue(blank.isBlank() && !blank.isNumber() && !blank.isText());
		assertNull(blank.getValue());
		assertEquals(list(null, null, null, 61.0, 45000.5, "#DIV/0!"), values(spreadsheet, "A1:C2"));
		assertTrue(get(spreadsheet.getRange("C1").loadValue()).getCellValue().isFormula());
		// A far cell with nothing in it reads as a single null rather than failing.
		assertEquals(list((Object) null), values(spreadsheet, "XFD200000"));
	}

	@Test
	public void errorPathsAreRefused() throws Exception {
		Spreadsheet spreadsheet = client();
		get(spreadsheet.imports("Held.xlsx", new ByteArrayInputStream(sampleXlsx(0))));
		// imports itself refuses a name already held, with KMSException rather than through the
		// future. Null names and sources, and value types it cannot write, throw
		// IllegalArgumentException at call time.
		assertThrows(KMSException.class, () -> spreadsheet.imports("Held.xlsx", new ByteArrayInputStream(sampleXlsx(0))));
		assertThrows(IllegalArgumentException.class, () -> spreadsheet.imports("New.xlsx", (InputStream) null));
		assertThrows(IllegalArgumentException.class, () -> spreadsheet.imports(null, new ByteArrayInputStream(new byte[0])));
		assertThrows(IllegalArgumentException.class, () -> spreadsheet.imports("New.xlsx", (File) null));
		assertThrows(IllegalArgumentException.class, () -> spreadsheet.imports("New.xlsx", (java.net.URL) null));
		assertThrows(IllegalArgumentException.class, () -> spreadsheet.getRange("A1").applyValue(new Object()));
		assertThrows(IllegalArgumentException.class, () -> spreadsheet.getRange("A1").applyValues(1, new Object()));
		// Compared with 0, 0, 2, 3, which covers A1:C2, the arguments 0, 0, 0, 1 are refused at
		// once.
		assertThrows(IllegalArgumentException.class, () -> spreadsheet.getRange(0, 0, 0, 1));
		// Data is a sheet of the current book, Held.xlsx, so inserting it again fails through the
		// future.
		ExecutionException duplicate = assertThrows(ExecutionException.class, () -> get(spreadsheet.insertWorksheet("Data")));
		assertTrue(duplicate.getCause() instanceof KMSException);
		assertFalse(get(spreadsheet.containsWorkbook("New.xlsx")));

		ExecutionException refused = assertThrows(ExecutionException.class,
				() -> get(spreadsheet.imports("Refused.xlsx", new ByteArrayInputStream(refusedXlsx(0)))));
		assertTrue(refused.getCause() instanceof KMSException);
		// A refused import leaves the current workbook as it was.
		assertEquals("Held.xlsx", spreadsheet.getCurrentWorkbook());
	}
}
