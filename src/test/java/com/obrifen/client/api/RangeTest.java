package com.obrifen.client.api;

import static com.obrifen.client.api.SpreadsheetTest.get;
import static com.obrifen.client.api.SpreadsheetTest.list;
import static com.obrifen.client.api.SpreadsheetTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.w3c.dom.Element;

import com.obrifen.client.api.impl.XlsxRoundTripTest;

/**
 * Styles, sizes, cell shifts, clearing, the active cell, filters, validations and hyperlinks of
 * ranges, end to end against the in-process stand-in.
 */
public class RangeTest {
	@ClassRule
	public static StandInServerRule server = new StandInServerRule();

	private Spreadsheet _spreadsheet;

	/**
	 * A new client gets a new app id, and so, as windowsOfOneAppShareTheirBooks shows, an empty
	 * book of its own for each test.
	 */
	@Before
	public void connect() {
		_spreadsheet = Obrifen.newClient(server.getAddress());
	}

	@After
	public void close() {
		_spreadsheet.close();
	}

	Range range(String a1) {
		return _spreadsheet.getRange(a1);
	}

	@Test
	public void cellStyleIsAppliedReadAndCleared() throws Exception {
		Range range = range("B2:C3");
		// Style parts are made through the style's create methods and set back on it; nothing is
		// sent until applyCellStyle.
		CellStyle style = range.createCellStyle();
		Font font = style.createFont();
		font.setName("Arial");
		font.setSize(12);
		font.setBold(true);
		font.setColor("#FF0000");
		font.setUnderline(Font.Underline.Double);
		style.setFont(font);
		Fill.PatternFill fill = style.createPatternFill();
		fill.setPatternType(Fill.PatternFill.PatternType.Solid);
		fill.setForegroundColor("#00FF00");
		style.setFill(fill);
		Borders borders = style.createBorders();
		borders.setStyle(Border.Style.Thin);
		// The border color is given without #, yet the read below expects "#0000FF".
		borders.setColor("0000FF");
		style.setBorders(borders);
		Alignment alignment = style.createAlignment();
		alignment.setHorizontal(Alignment.Horizontal.Center);
		alignment.setTextRotation(45);
		style.setAlignment(alignment);
		NumberFormat format = style.createNumberFormat();
		format.setFormat("0.00");
		style.setNumberFormat(format);
		Protection protection = style.createProtection();
		protection.setLocked(true);
		protection.setHidden(true);
		style.setProtection(protection);
		assertEquals(Font.Underline.Double, font.getUnderline());
		assertEquals(Fill.PatternFill.PatternType.Solid, fill.getPatternType());
		assertEquals(Border.Style.Thin, borders.getStyle());
		get(range.applyCellStyle(style));

		// C3 is the far corner of B2:C3, so reading it shows the style reached the whole area.
		// Setting the whole borders object gives four edges on read.
		CellStyle read = get(range("C3").loadCellStyle());
		assertEquals("Arial", read.getFont().getName());
		assertEquals(12, read.getFont().getSize());
		assertTrue(read.getFont().isBold());
		assertEquals("#FF0000", read.getFont().getColor());
		assertEquals(Font.Underline.Double, read.getFont().getUnderline());
		Fill.PatternFill readFill = (Fill.PatternFill) read.getFill();
		assertEquals(Fill.PatternFill.PatternType.Solid, readFill.getPatternType());
		assertEquals("#00FF00", readFill.getForegroundColor());
		Border left = read.getBorder(Borders.BorderIndex.EdgeLeft);
		assertEquals(Border.Style.Thin, left.getStyle());
		assertEquals("#0000FF", left.getColor());
		assertEquals(4, read.getBorders().getSize());
		assertEquals(Alignment.Horizontal.Center, read.getAlignment().getHorizontal());
		assertEquals(45, read.getAlignment().getTextRotation());
		assertEquals("0.00", read.getNumberFormat().getFormat());
		assertTrue(read.getProtection().isLocked());
		assertTrue(read.getProtection().isHidden());

		get(range("C3").applyValue(2));
		// Writing 2 into C3 keeps its 0.00 number format. clearCellStyle then drops font, borders
		// and format, and the format reads back as General.
		assertEquals("0.00", get(range("C3").loadValue()).getCellValue().getFormat());
		get(range.clearCellStyle());
		CellStyle cleared = get(range("C3").loadCellStyle());
		assertNull(cleared.getFont());
		assertNull(cleared.getBorders());
		assertEquals("General", get(range("C3").loadValue()).getCellValue().getFormat());
	}

	@Test
	public void singleStylePartsMergeIntoTheCellStyle() throws Exception {
		Range range = range("A1");
		Font font = range.createFont();
		font.setItalic(true);
		get(range.applyFont(font));
		Fill.PatternFill fill = range.createPatternFill();
		fill.setBackgroundColor("#123456");
		get(range.applyFill(fill));
		// Borders created for EdgeBottom set only that edge, so EdgeTop reads back null.
		Borders borders = range.createBorders(Borders.BorderIndex.EdgeBottom);
		borders.setStyle(Border.Style.Thick);
		get(range.applyBorders(borders));
		get(range.applyNumberFormat("0%"));
		get(range.applyHorizontalAlignment(Alignment.Horizontal.Right));
		get(range.applyVerticalAlignment(Alignment.Vertical.Top));
		get(range.applyWrapText(true));

		// Each apply call above set one part, yet all of them read back together: a later apply
		// merges into the cell's style instead of replacing it.
		CellStyle read = get(range.loadCellStyle());
		assertTrue(read.getFont().isItalic());
		assertEquals("#123456", ((Fill.PatternFill) read.getFill()).getBackgroundColor());
		assertEquals(Border.Style.Thick, read.getBorder(Borders.BorderIndex.EdgeBottom).getStyle());
		assertNull(read.getBorder(Borders.BorderIndex.EdgeTop));
		assertEquals("0%", read.getNumberFormat().getFormat());
		assertEquals(Alignment.Horizontal.Right, read.getAlignment().getHorizontal());
		assertEquals(Alignment.Vertical.Top, read.getAlignment().getVertical());
		assertTrue(read.getAlignment().isWrapText());
	}

	@Test
	public void widthsAndHeightsInBothUnits() throws Exception {
		// The defaults are 8.43 characters, read as 64 px, and 15 points, read as 20 px. Rows keep
		// 0.75 point per pixel throughout: 30 points give 40 px, and 24 px give 18 points.
		assertEquals(8.43, get(range("D1").loadColumnWidth()), 1e-9);
		assertEquals(64, (int) get(range("D1").loadColumnWidthPx()));
		assertEquals(15, get(range("D1").loadRowHeight()), 1e-9);
		assertEquals(20, (int) get(range("D1").loadRowHeightPx()));

		get(range("B1:C1").applyColumnWidth(20));
		// A width set through B1:C1 applies to whole columns B and C, so C5 reads 20 characters,
		// shown as 145 px.
		assertEquals(20, get(range("C5").loadColumnWidth()), 1e-9);
		assertEquals(145, (int) get(range("C5").loadColumnWidthPx()));
		get(range("E1").applyColumnWidthPx(100));
		assertEquals(100, (int) get(range("E1").loadColumnWidthPx()));

		get(range("A2:A3").applyRowHeight(30));
		assertEquals(30, get(range("B3").loadRowHeight()), 1e-9);
		assertEquals(40, (int) get(range("B3").loadRowHeightPx()));
		get(range("A4").applyRowHeightPx(24));
		assertEquals(18, get(range("A4").loadRowHeight()), 1e-9);
	}

	@Test
	public void cellsAreInsertedAndDeletedInBothDirections() throws Exception {
		get(range("A1:C3").applyValues(1, 2, 3, 4, 5, 6, 7, 8, 9));
		List<Object> grid = values(_spreadsheet, "A1:C3");

		get(range("B1:B2").insert(Range.InsertShiftDirection.ShiftDown, null));
		// Trace on the grid 1..9 in A1:C3: ShiftDown emptied B1 and B2 and moved column B down two
		// rows. B3 now holds the old B1 (2), and B4 and B5 hold 5 and 8. Deleting with ShiftUp
		// puts the grid back.
		assertEquals(list(1.0, null, 3.0, 4.0, null, 6.0, 7.0, 2.0, 9.0), values(_spreadsheet, "A1:C3"));
		assertEquals(list(5.0, 8.0), values(_spreadsheet, "B4:B5"));
		get(range("B1:B2").delete(Range.DeleteShiftDirection.ShiftUp));
		assertEquals(grid, values(_spreadsheet, "A1:C3"));

		get(range("A2:B2").insert(Range.InsertShiftDirection.ShiftToRight, Range.InsertFormatOrigin.RightOrBelow));
		// ShiftToRight moved row 2 right by two cells. A2 and B2 are empty, 4, 5 and 6 sit in C2,
		// D2 and E2, and row 1 is untouched. ShiftToLeft then restores the grid and leaves D2:E2
		// empty.
		assertEquals(list(null, null, 4.0, 5.0, 6.0), values(_spreadsheet, "A2:E2"));
		assertEquals(list(1.0, 2.0, 3.0, null, null), values(_spreadsheet, "A1:E1"));
		get(range("A2:B2").delete(Range.DeleteShiftDirection.ShiftToLeft));
		assertEquals(grid, values(_spreadsheet, "A1:C3"));
		assertEquals(list(null, null), values(_spreadsheet, "D2:E2"));
	}

	@Test
	public void clearAndClearContents() throws Exception {
		Range range = range("A1:B1");
		get(range.applyValue("x"));
		get(range.applyNumberFormat("0.0"));
		Hyperlink link = range.createHyperlink();
		link.setAddress("http://localhost/");
		get(range.applyHyperlink(link));

		get(range("A1").clearContents());
		// clearContents removes only the value. A1 keeps its number format and hyperlink, and B1
		// keeps its x.
		assertEquals(list(null, "x"), values(_spreadsheet, "A1:B1"));
		assertEquals("0.0", get(range("A1").loadCellStyle()).getNumberFormat().getFormat());
		assertEquals("http://localhost/", get(range("A1").loadHyperlink()).getAddress());

		get(range("B1").clear());
		// clear removes value, number format and hyperlink alike. loadHyperlink still returns an
		// object, with a null address.
		assertEquals(list(null, null), values(_spreadsheet, "A1:B1"));
		assertNull(get(range("B1").loadCellStyle()).getNumberFormat());
		assertNull(get(range("B1").loadHyperlink()).getAddress());
	}

	@Test
	public void activateSetsTheActiveCellAndSheet() throws Exception {
		assertEquals("A1", get(_spreadsheet.loadActiveCell()).getA1Notation());
		get(_spreadsheet.insertWorksheet("Other"));
		get(range("C4:D5").activate());
		// Inserting Other made that sheet active. activate moves back to the range's sheet,
		// Sheet1, and makes C4, the top left cell of C4:D5, the active cell.
		assertEquals("C4", get(_spreadsheet.loadActiveCell()).getA1Notation());
		assertEquals("Sheet1", get(_spreadsheet.loadActiveWorksheet()).getName());
	}

	@Test
	public void autoFilterIsSetExportedAndCleared() throws Exception {
		get(range("A1:B3").applyValues("Name", "Qty", "a", 1, "b", 2));
		get(range("A1:B3").applyAutoFilter(1, "a", Range.AutoFilterOperator.FilterValues, null, true));
		// The filter is checked in the exported xlsx rather than through a load call, and its ref
		// covers the whole area A1:B3.
		assertEquals("A1:B3", autoFilterRef());
		get(range("A1:B3").clearAutoFilter());
		assertNull(autoFilterRef());
	}

	/**
	 * Exports the current book to memory, unzips it and looks for autoFilter in the main namespace
	 * of the first sheet's XML. The method reads only the first such element and returns null when
	 * there is none.
	 */
	private String autoFilterRef() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		get(_spreadsheet.export(_spreadsheet.getCurrentWorkbook(), out));
		org.w3c.dom.NodeList filters = XlsxRoundTripTest.xml(XlsxRoundTripTest.unzip(out.toByteArray())
				.get("xl/worksheets/sheet1.xml")).getElementsByTagNameNS(XlsxRoundTripTest.MAIN, "autoFilter");
		return filters.getLength() == 0 ? null : ((Element) filters.item(0)).getAttribute("ref");
	}

	@Test
	public void dataValidationsAreAppliedLoadedAndCleared() throws Exception {
		DataValidation validation = range("A1").createDataValidation();
		validation.setType(DataValidation.Type.Whole);
		validation.setOperator(DataValidation.Operator.Between);
		validation.setFormula1("1");
		validation.setFormula2("10");
		validation.setShowError(true);
		validation.setAlertStyle(DataValidation.AlertStyle.Stop);
		validation.setErrorMessage("1 to 10");
		assertEquals(DataValidation.Type.Whole, validation.getType());
		assertEquals(DataValidation.Operator.Between, validation.getOperator());
		assertEquals(DataValidation.AlertStyle.Stop, validation.getAlertStyle());
		get(range("A1:A5").applyDataValidation(validation));
		DataValidation list = range("C1").createDataValidation();
		list.setType(DataValidation.Type.List);
		// A list source is written as a quoted, comma-separated literal.
		list.setFormula1("\"a,b\"");
		list.setInCellDropdown(true);
		get(range("C1:C2").applyDataValidation(list));

		// Loading from A2, a single cell inside A1:A5, returns the validation with its whole
		// range, not just A2.
		List<DataValidationValue> loaded = get(range("A2").loadDataValidations());
		assertEquals(1, loaded.size());
		assertEquals("A1:A5", loaded.get(0).getRange().getA1Notation());
		DataValidation read = loaded.get(0).getDataValidation();
		assertEquals(DataValidation.Type.Whole, read.getType());
		assertEquals(DataValidation.Operator.Between, read.getOperator());
		assertEquals("10", read.getFormula2());
		assertEquals(DataValidation.AlertStyle.Stop, read.getAlertStyle());
		assertEquals("1 to 10", read.getErrorMessage());
		assertTrue(read.isShowError());

		Worksheet sheet = get(_spreadsheet.loadWorksheet());
		// The worksheet and the spreadsheet both list the two validations, A1:A5 then C1:C2.
		assertEquals(list("A1:A5", "C1:C2"), refs(get(sheet.loadDataValidations())));
		assertEquals(list("A1:A5", "C1:C2"), refs(get(_spreadsheet.loadDataValidations())));

		get(range("A3").clearDataValidation());
		// Clearing from A3, one cell of A1:A5, removed the validation of the whole A1:A5 area, and
		// the C1:C2 list validation is left.
		assertEquals(list("C1:C2"), refs(get(_spreadsheet.loadDataValidations())));
		assertTrue(get(range("A1:A5").loadDataValidations()).isEmpty());
	}

	/**
	 * Reduces validations to their ranges in A1 notation, so the lists compare against plain
	 * strings.
	 */
	private static List<Object> refs(List<DataValidationValue> values) {
		return values.stream().map(value -> value.getRange().getA1Notation()).collect(Collectors.toList());
	}

	@Test
	public void hyperlinksAreAppliedLoadedWithTheirTypeAndCleared() throws Exception {
		// Each row holds a cell, an address and the expected type name. The type is expected to
		// follow from the address form: http for Url, mailto for Email, file: for File and a sheet
		// reference for Document.
		String[][] links = { { "A1", "http://localhost/doc", "Url" }, { "A2", "mailto:someone@localhost", "Email" },
				{ "A3", "file:/home/user/sample.txt", "File" }, { "A4", "Sheet1!B2", "Document" } };
		for (String[] link : links) {
			Hyperlink hyperlink = range(link[0]).createHyperlink();
			hyperlink.setAddress(link[1]);
			hyperlink.setTextToDisplay("go " + link[0]);
			get(range(link[0]).applyHyperlink(hyperlink));
		}
		for (String[] link : links) {
			Hyperlink read = get(range(link[0]).loadHyperlink());
			assertEquals(link[1], read.getAddress());
			assertEquals(Hyperlink.HyperlinkType.valueOf(link[2]), read.getType());
			assertEquals("go " + link[0], read.getTextToDisplay());
		}
		get(range("A1:A4").clearHyperlinks());
		// After clearHyperlinks, loadHyperlink returns an object with a null address and a null
		// type, and the cell holds no formula.
		Hyperlink none = get(range("A2").loadHyperlink());
		assertNull(none.getAddress());
		assertNull(none.getType());
		assertFalse(get(range("A2").loadValue()).getCellValue().isFormula());
	}
}
