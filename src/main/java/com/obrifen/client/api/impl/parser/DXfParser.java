/*
 * Reads one differential format element (dxf) into a DXf by dispatching on each known child. The
 * reader must be on the dxf start tag. font, fill and border go to FontParser, FillParser and
 * BorderParser, each of which reads up to its own end tag. numFmt, alignment and protection are
 * built straight from the attributes of their start tags. The loop stops on the dxf end tag, so
 * StyleParser's dxfs loop resumes right after it.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.Alignment;
import com.obrifen.client.api.impl.xml.DXf;
import com.obrifen.client.api.impl.xml.NumFmt;
import com.obrifen.client.api.impl.xml.Protection;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class DXfParser {
    public static DXf parse(XMLStreamReader reader) throws XMLStreamException {
        DXf dXf = new DXf();

        while(reader.hasNext()) {
            // next() is used instead of nextTag(), so text and other events fall through both
            // branches without effect.
            int tag = reader.next();
            if(tag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "font":
                        dXf.setFont(FontParser.parse(reader));
                        break;
                    case "numFmt":
                        // Absent attributes come back as null; for example, a numFmt with only
                        // numFmtId gives a NumFmt whose format code is null.
                        dXf.setNumFmt(new NumFmt(reader.getAttributeValue(null, "numFmtId"),
                            reader.getAttributeValue(null, "formatCode")));
                        break;
                    case "fill":
                        dXf.setFill(FillParser.parse(reader));
                        break;
                    case "alignment":
                        dXf.setAlignment(new Alignment(reader.getAttributeValue(null, "horizontal"),
                            reader.getAttributeValue(null, "vertical"),
                            reader.getAttributeValue(null, "textRotation"),
                            reader.getAttributeValue(null, "wrapText"),
                            reader.getAttributeValue(null, "indent"),
                            reader.getAttributeValue(null, "relativeIndent"),
                            reader.getAttributeValue(null, "justifyLastLine"),
                            reader.getAttributeValue(null, "shrinkToFit"),
                            reader.getAttributeValue(null, "readingOrder")));
                        break;
                    case "border":
                        dXf.setBorder(BorderParser.parse(reader));
                        break;
                    case "protection":
                        dXf.setProtection(new Protection(reader.getAttributeValue(null, "locked"),
                            reader.getAttributeValue(null, "hidden")));
                        break;
                }
            } else if(tag == END_ELEMENT) {
                // End tags of the attribute-only children, such as protection, match nothing here
                // and are passed over.
                if("dxf".equals(reader.getLocalName()))
                    break;
            }
        }
        return dXf;
    }
}
