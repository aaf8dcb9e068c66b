/*
 * Reads one font element into a Font, one property per child element. The reader must be on the
 * font start tag. Each child carries its setting in attributes, mostly val. The loop ends on the
 * font end tag and leaves the reader there for the caller, which is StyleParser's fonts loop or
 * DXfParser. Unknown children are skipped.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.Color;
import com.obrifen.client.api.impl.xml.Font;
import com.obrifen.client.api.impl.xml.Utils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class FontParser {
    public static Font parse(XMLStreamReader reader) throws XMLStreamException {
        Font font = new Font();
        while(reader.hasNext()) {
            // nextTag returns only element events, so every value has to come from attributes;
            // non-whitespace text between children makes it throw XMLStreamException.
            int tag = reader.nextTag();
            if(tag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "name":
                        font.setName(reader.getAttributeValue(null, "val"));
                        break;
                    case "charset":
                        font.setCharset(reader.getAttributeValue(null, "val"));
                        break;
                    case "family":
                        font.setFamily(reader.getAttributeValue(null, "val"));
                        break;
                    case "b":
                        // For b, i and u the presence of the element is itself the setting: <b/>
                        // without val stores Utils.Empty instead of null, so a present but
                        // valueless element still reaches the setter with a non-null value, while
                        // an absent one never calls it.
                        String val = reader.getAttributeValue(null, "val");
                        font.setBold(val==null?Utils.Empty:val);
                        break;
                    case "i":
                        val = reader.getAttributeValue(null, "val");
                        font.setItalic(val==null?Utils.Empty:val);
                        break;
                    case "strike":
                        // Unlike b, i and u, a strike, outline, shadow, condense or extend element
                        // without val passes null, as most other children do.
                        font.setStrike(reader.getAttributeValue(null, "val"));
                        break;
                    case "outline":
                        font.setOutline(reader.getAttributeValue(null, "val"));
                        break;
                    case "shadow":
                        font.setShadow(reader.getAttributeValue(null, "val"));
                        break;
                    case "condense":
                        font.setCondense(reader.getAttributeValue(null, "val"));
                        break;
                    case "extend":
                        font.setExtend(reader.getAttributeValue(null, "val"));
                        break;
                    case "color":
                        // The five color attributes are passed by position in the order auto,
                        // indexed, rgb, theme, tint; absent ones are null.
                        font.setColor(new Color(reader.getAttributeValue(null, "auto"),
                            reader.getAttributeValue(null, "indexed"),
                            reader.getAttributeValue(null, "rgb"),
                            reader.getAttributeValue(null, "theme"),
                            reader.getAttributeValue(null, "tint")));
                        break;
                    case "sz":
                        font.setSize(reader.getAttributeValue(null, "val"));
                        break;
                    case "u":
                        val = reader.getAttributeValue(null, "val");
                        font.setUnderline(val==null?Utils.Empty:val);
                        break;
                    case "vertAlign":
                        font.setVertAlign(reader.getAttributeValue(null, "val"));
                        break;
                    case "scheme":
                        font.setScheme(reader.getAttributeValue(null, "val"));
                        break;
                }
            } else if(tag == END_ELEMENT) {
                // Children such as <b/> produce their own end tags, which this check passes over
                // until the font end tag arrives.
                if("font".equals(reader.getLocalName()))
                    break;
            }
        }
        return font;
    }
}
