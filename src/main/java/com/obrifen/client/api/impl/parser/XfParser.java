/*
 * Maps the single event the reader is on to style data: an xf start element yields a new Xf built
 * from its thirteen attributes. The method never advances the reader, so the caller owns the
 * iteration and decides which events are passed in. An event that is not a start element, or an
 * element name outside the handled cases, gives null.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.Alignment;
import com.obrifen.client.api.impl.xml.Protection;
import com.obrifen.client.api.impl.xml.Xf;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XfParser {

	public static Xf parse(XMLStreamReader reader) throws XMLStreamException {
		Xf xf = null;

		// The event type is checked first because StAX defines getLocalName only for element
		// events.
		if (reader.getEventType() == XMLStreamConstants.START_ELEMENT) {
			switch (reader.getLocalName()) {
				//@formatter:off
				case "xf":
					// Each call on an xf element returns a fresh Xf, and any attribute the element
					// lacks is stored as null.
					xf = new Xf(reader.getAttributeValue(null, "numFmtId"),
							reader.getAttributeValue(null, "fontId"),
							reader.getAttributeValue(null, "fillId"),
							reader.getAttributeValue(null, "borderId"),
							reader.getAttributeValue(null, "xfId"),
							reader.getAttributeValue(null, "quotePrefix"),
							reader.getAttributeValue(null, "pivotButton"),
							reader.getAttributeValue(null, "applyNumberFormat"),
							reader.getAttributeValue(null, "applyFont"),
							reader.getAttributeValue(null, "applyFill"),
							reader.getAttributeValue(null, "applyBorder"),
							reader.getAttributeValue(null, "applyAlignment"),
							reader.getAttributeValue(null, "applyProtection"));
					break;

				//@formatter:off
				case "alignment":
					xf.setAlignment(new Alignment(
							reader.getAttributeValue(null, "horizontal"),
							reader.getAttributeValue(null, "vertical"),
							reader.getAttributeValue(null, "textRotation"),
							reader.getAttributeValue(null, "wrapText"),
							reader.getAttributeValue(null, "indent"),
							reader.getAttributeValue(null, "relativeIndent"),
							reader.getAttributeValue(null, "justifyLastLine"),
							reader.getAttributeValue(null, "shrinkToFit"),
							reader.getAttributeValue(null, "readingOrder")
					));
					break;

				//@formatter:off
				case "protection":
					xf.setProtection(new Protection(
							reader.getAttributeValue(null, "locked"),
							reader.getAttributeValue(null, "hidden")
					));
					break;
				//@formatter:on
			}
		}

		return xf;
	}

}
