/*
 * Turns a worksheet XML stream into a Worksheet in a single forward pass that keeps the most
 * recent row and cell as context. Each row element creates a Row added to the sheet, each c
 * element a Cell added to the current row, and v and f elements fill the current cell's value and
 * formula from their text. Column definitions and the dimension reference come from attributes,
 * and every other element is ignored.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.Cell;
import com.obrifen.client.api.impl.xml.Col;
import com.obrifen.client.api.impl.xml.Row;
import com.obrifen.client.api.impl.xml.Worksheet;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class WorksheetParser {

	public static Worksheet parse(XMLStreamReader reader) throws XMLStreamException {
		Worksheet worksheet = new Worksheet();
		// These carry state across loop iterations: a c element must come after a row element, and
		// a v or f element must come after a c, or the call below has no object to act on.
		Row row = null;
		Cell cell = null;

		while (reader.hasNext()) {
			switch (reader.next()) {
				case XMLStreamConstants.START_ELEMENT:
					switch (reader.getLocalName()) {
						case "row":
							row = parseRow(reader);
							worksheet.addRow(row);
							break;
						case "c":
							cell = parseCell(reader);
							row.addCell(cell);
							break;
						// The children of this element match none of the cases, so inline string
						// text never reaches the cell.
						case "is":
							// inline strings are skipped
							break;
						case "v":
							// getElementText consumes the text and leaves the reader on the
							// closing tag, so the next call to next() moves past this element.
							cell.setValue(reader.getElementText());
							break;
						case "f":
							cell.setFormula(reader.getElementText());
							break;
						case "col":
							Col col = new Col(
									reader.getAttributeValue(null, "min"),
									reader.getAttributeValue(null, "max"),
									reader.getAttributeValue(null, "width"),
									reader.getAttributeValue(null, "style"),
									reader.getAttributeValue(null, "hidden"),
									reader.getAttributeValue(null, "bestFit"),
									reader.getAttributeValue(null, "customWidth"),
									reader.getAttributeValue(null, "phonetic"),
									reader.getAttributeValue(null, "outlineLevel"),
									reader.getAttributeValue(null, "collapsed")
							);
							worksheet.addCol(col);
							break;
						case "dimension":
							// The ref value is stored as given, for example "A1:C10", with no
							// parsing.
							worksheet.dimension = reader.getAttributeValue(null, "ref");
							break;
					}
					break;
			}
		}
		return worksheet;
	}

	/**
	 * Must be called while the reader is on the c start element, because the attributes are read
	 * from the current event.
	 */
	private static Cell parseCell(XMLStreamReader reader) {
		return new Cell(
				reader.getAttributeValue(null, "r"),
				reader.getAttributeValue(null, "s"),
				reader.getAttributeValue(null, "t"),
				reader.getAttributeValue(null, "cm"),
				reader.getAttributeValue(null, "vm"),
				reader.getAttributeValue(null, "ph"));
	}

	private static Row parseRow(XMLStreamReader reader) {
		return new Row(
				reader.getAttributeValue(null, "r"),
				reader.getAttributeValue(null, "spans"),
				reader.getAttributeValue(null, "s"),
				reader.getAttributeValue(null, "customFormat"),
				reader.getAttributeValue(null, "ht"),
				reader.getAttributeValue(null, "hidden"),
				reader.getAttributeValue(null, "customHeight"),
				reader.getAttributeValue(null, "outlineLevel"),
				reader.getAttributeValue(null, "collapsed"),
				reader.getAttributeValue(null, "thickTop"),
				reader.getAttributeValue(null, "thickBot"),
				reader.getAttributeValue(null, "ph")
		);
	}
}
