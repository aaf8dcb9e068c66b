/*
 * Fills a caller-supplied Workbook from a StAX stream by pulling events until the reader is
 * exhausted and reacting to only three start elements. fileVersion and workbookView each replace
 * the workbook's single value, while every sheet element appends one Sheet, so sheet order follows
 * document order. All other events and element names pass through untouched. Attributes missing
 * from an element arrive as null, as StAX getAttributeValue returns null for an absent attribute.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.FileVersion;
import com.obrifen.client.api.impl.xml.Sheet;
import com.obrifen.client.api.impl.xml.Workbook;
import com.obrifen.client.api.impl.xml.WorkbookView;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class WorkbookParser {

	/**
	 * Returns the same workbook instance it was given, after mutating it, and leaves the reader at
	 * the end of its input.
	 */
	public static Workbook parse(XMLStreamReader reader, Workbook workbook) throws XMLStreamException {
		while (reader.hasNext()) {
			switch (reader.next()) {
			case XMLStreamConstants.START_ELEMENT:
				switch (reader.getLocalName()) {
					case "fileVersion":
						// A later fileVersion element would overwrite the value set by an earlier
						// one.
						workbook.setFileVersion(new FileVersion(
								reader.getAttributeValue(null, "appName"),
								reader.getAttributeValue(null, "lastEdited"),
								reader.getAttributeValue(null, "lowestEdited"),
								reader.getAttributeValue(null, "rupBuild"),
								reader.getAttributeValue(null, "codeName")));
						break;
					case "workbookView":
						workbook.setWorkbookView(new WorkbookView(
								reader.getAttributeValue(null, "visibility"),
								reader.getAttributeValue(null, "minimized"),
								reader.getAttributeValue(null, "showHorizontalScroll"),
								reader.getAttributeValue(null, "showVerticalScroll"),
								reader.getAttributeValue(null, "showSheetTabs"),
								reader.getAttributeValue(null, "xWindow"),
								reader.getAttributeValue(null, "yWindow"),
								reader.getAttributeValue(null, "windowWidth"),
								reader.getAttributeValue(null, "windowHeight"),
								reader.getAttributeValue(null, "tabRatio"),
								reader.getAttributeValue(null, "firstSheet"),
								reader.getAttributeValue(null, "activeTab"),
								reader.getAttributeValue(null, "autoFilterDateGrouping")
						));
						break;
					case "sheet":
						// The id attribute is looked up in the relationships namespace, so an
						// unqualified id attribute would not be matched.
						workbook.addSheet(new Sheet(
								reader.getAttributeValue(null, "name"),
								reader.getAttributeValue(null, "sheetId"),
								reader.getAttributeValue(null, "state"),
								reader.getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id")
						));
						break;
				}

		}
		}
		return workbook;
	}
}
