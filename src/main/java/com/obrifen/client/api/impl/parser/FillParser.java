/*
 * Reads one fill element into a Fill, producing a pattern fill when a patternFill child is
 * present. parse expects the reader on the fill start tag and returns at the fill end tag.
 * parsePattern takes the reader at the patternFill start tag and returns it on the matching end
 * tag, collecting fgColor and bgColor along the way.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.Color;
import com.obrifen.client.api.impl.xml.Fill;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class FillParser {
    public static Fill parse(XMLStreamReader reader) throws XMLStreamException {
        // Stays null when the fill holds no patternFill.
        Fill fill = null;
        while(reader.hasNext()) {
            int tag = reader.nextTag();
            if(tag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "patternFill":
                        fill = parsePattern(reader);
                        // continue skips the extra nextTag below, because parsePattern has already
                        // moved the reader onto the patternFill end tag.
                        continue;
                    case "gradientFill":
                        fill = parseGradient(reader);
                        break;
                }
                // For any other start tag, one more tag is stepped over before the loop reads
                // again; for an empty element this lands on its own end tag.
                reader.nextTag();
            } else if(tag == END_ELEMENT) {
                if("fill".equals(reader.getLocalName()))
                    break;
            }
        }
        return fill;
    }

    private static Fill parsePattern(XMLStreamReader reader) throws XMLStreamException {
        // For a self-closing <patternFill patternType="solid"/>, the first nextTag returns its end
        // tag, so the fill comes back with only its pattern type set.
        Fill.PatternFill fill = new Fill.PatternFill(reader.getAttributeValue(null, "patternType"));
        while(reader.hasNext()) {
            int tag = reader.nextTag();
            if(tag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "fgColor":
                        fill.setFgColor(new Color(reader.getAttributeValue(null, "auto"),
                            reader.getAttributeValue(null, "indexed"),
                            reader.getAttributeValue(null, "rgb"),
                            reader.getAttributeValue(null, "theme"),
                            reader.getAttributeValue(null, "tint")));
                        break;
                    case "bgColor":
                        fill.setBgColor(new Color(reader.getAttributeValue(null, "auto"),
                            reader.getAttributeValue(null, "indexed"),
                            reader.getAttributeValue(null, "rgb"),
                            reader.getAttributeValue(null, "theme"),
                            reader.getAttributeValue(null, "tint")));
                        break;
                }
            } else if(tag == END_ELEMENT) {
                if("patternFill".equals(reader.getLocalName()))
                    break;
            }
        }
        return fill;
    }

    private static Fill parseGradient(XMLStreamReader reader) {
        //TODO implement this
        return null;
    }
}
