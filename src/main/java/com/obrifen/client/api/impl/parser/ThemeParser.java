/*
 * Reads the theme name and the colors of its first color scheme into a Theme. parse scans with
 * next() for the theme start tag, which creates the Theme, and then for the clrScheme start tag,
 * which hands the reader to parseColorScheme. It returns as soon as that scheme is read. These
 * steps require theme to come before clrScheme, and without a theme start tag the result is null.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.ColorScheme;
import com.obrifen.client.api.impl.xml.Theme;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class ThemeParser {
    public static Theme parse(XMLStreamReader reader) throws XMLStreamException {
        Theme theme = null;
        while(reader.hasNext()) {
            if(reader.next() == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "theme":
                        theme = new Theme(reader.getAttributeValue(null, "name"));
                        break;
                    case "clrScheme":
                        ColorScheme cs = new ColorScheme(reader.getAttributeValue(null, "name"));
                        theme.setClrScheme(cs);
                        // The scheme is attached before it is filled; parseColorScheme fills the
                        // same object in place. Extra schemes that follow are not read.
                        parseColorScheme(cs, reader);
                        return theme;
                }
            }
        }
        return theme;
    }

    /**
     * Reads up to the scheme's own end tag, so slots of later schemes don't overwrite its colors.
     */
    private static void parseColorScheme(ColorScheme cs, XMLStreamReader reader) throws XMLStreamException {
        // Holds the value from the most recent sysClr or srgbClr start tag until the enclosing
        // slot's end tag assigns it.
        String value = null;
        while(reader.hasNext()) {
            int tag = reader.next();
            if(tag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "sysClr":
                        // For a system color the lastClr attribute is taken, not val.
                        value = reader.getAttributeValue(null, "lastClr");
                        break;
                    case "srgbClr":
                        value = reader.getAttributeValue(null, "val");
                        break;
                }
            } else if(tag == END_ELEMENT) {
                // Color elements sit inside the slot elements, so when dk1, accent1 and the other
                // slots close, value holds that slot's color; for example, <dk1><srgbClr
                // val="X"/></dk1> sets dk1 to X.
                switch(reader.getLocalName()) {
                    case "dk1":
                        cs.setDk1(value);
                        break;
                    case "dk2":
                        cs.setDk2(value);
                        break;
                    case "lt1":
                        cs.setLt1(value);
                        break;
                    case "lt2":
                        cs.setLt2(value);
                        break;
                    case "accent1":
                        cs.setAccent1(value);
                        break;
                    case "accent2":
                        cs.setAccent2(value);
                        break;
                    case "accent3":
                        cs.setAccent3(value);
                        break;
                    case "accent4":
                        cs.setAccent4(value);
                        break;
                    case "accent5":
                        cs.setAccent5(value);
                        break;
                    case "accent6":
                        cs.setAccent6(value);
                        break;
                    case "hlink":
                        cs.setHlink(value);
                        break;
                    case "folHlink":
                        cs.setFolHlink(value);
                        break;
                    // The scheme's own end tag ends reading and leaves the reader there for parse,
                    // which returns right after.
                    case "clrScheme":
                        return;
                }
            }
        }
    }
}
