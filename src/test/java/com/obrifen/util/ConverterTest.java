package com.obrifen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConverterTest {

	@Test
	public void columnsConvertBothWays() {
		assertEquals("A", Converter.numToAbc(0));
		assertEquals("Z", Converter.numToAbc(25));
		assertEquals("AA", Converter.numToAbc(26));
		assertEquals("XFD", Converter.numToAbc(16383));
		assertEquals(0, Converter.abcToNum("A"));
		assertEquals(26, Converter.abcToNum("AA"));
		assertEquals(16383, Converter.abcToNum("XFD"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void lowerCaseColumnIsRefused() {
		Converter.abcToNum("a");
	}

	@Test
	public void cellsAndAreas() {
		Ref cell = Converter.a1ToRef("$C$5");
		assertTrue(cell.isCell());
		assertEquals(2, cell.getLeft());
		assertEquals(4, cell.getTop());

		Ref area = Converter.a1ToRef("b2:d4");
		assertFalse(area.isCell());
		assertEquals(9, area.getCount());
		assertEquals("B2:D4", Converter.refToA1(area));

		// identical corners collapse to one cell, a lone row or column after a cell falls back to it
		assertEquals("A1", Converter.refToA1(Converter.a1ToRef("A1:A1")));
		assertEquals("A1", Converter.refToA1(Converter.a1ToRef("A1:B")));
	}

	@Test
	public void wholeRowsAndColumns() {
		assertEquals("B1:C1048576", Converter.refToA1(Converter.a1ToRef("B:C")));
		assertEquals("A2:XFD3", Converter.refToA1(Converter.a1ToRef("2:3")));
		Ref column = Converter.a1ToRef("D");
		assertEquals(1048576, column.getRowCount());
		assertEquals(1, column.getColumnCount());
	}

	@Test
	public void invalidTextGivesNull() {
		assertNull(Converter.a1ToRef("1A"));
		assertNull(Converter.a1ToRef("A0"));
		assertNull(Converter.a1ToRef("A1048577"));
		assertNull(Converter.a1ToRef("XFE1"));
		assertNull(Converter.a1ToRef("A-1"));
	}
}
