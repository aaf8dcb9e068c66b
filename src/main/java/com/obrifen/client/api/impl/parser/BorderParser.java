/*
 * Builds one Border from a border element and its side children, stepping the reader with nextTag
 * until that border's own end tag. The caller must leave the reader on the border start tag,
 * because the diagonalUp, diagonalDown and outline flags are read from it first. The variable pr
 * holds the side opened most recently, so a nested color child can be attached to it. The reader
 * is left on the border end tag, and StyleParser and DXfParser carry on from there.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.Border;
import com.obrifen.client.api.impl.xml.BorderPr;
import com.obrifen.client.api.impl.xml.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class BorderParser {
    public static Border parse(XMLStreamReader reader) throws XMLStreamException {
        // getAttributeValue returns null for any of these attributes that is absent, and that null
        // goes into the Border unchanged.
        Border border = new Border(reader.getAttributeValue(null, "diagonalUp"),
            reader.getAttributeValue(null, "diagonalDown"),
            reader.getAttributeValue(null, "outline"));

        // A side element with no attributes gets NONE: pr goes back to it at every end tag.
        BorderPr pr = BorderPr.NONE;
        while(reader.hasNext()) {
            // nextTag skips whitespace, comments and processing instructions, so only element
            // events reach the branches below; any non-whitespace text makes it throw
            // XMLStreamException.
            int tag = reader.nextTag();
            if(tag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "color":
                        // A color child comes after its side's start tag, so pr is already that
                        // side's object and the color is set on it. The shared NONE takes none.
                        if(pr != BorderPr.NONE)
                            pr.setColor(new Color(reader.getAttributeValue(null, "auto"),
                            reader.getAttributeValue(null, "indexed"),
                            reader.getAttributeValue(null, "rgb"),
                            reader.getAttributeValue(null, "theme"),
                            reader.getAttributeValue(null, "tint")));
                        break;
                    case "left":
                        // The attribute count decides whether a new object is made, not the style
                        // attribute by itself: <left style="thin"> stores BorderPr("thin"), while
                        // <left/> stores the shared NONE.
                        if(reader.getAttributeCount() > 0)
                            pr = new BorderPr(reader.getAttributeValue(null, "style"));
                        border.setLeft(pr);
                        break;
                    case "right":
                        if(reader.getAttributeCount() > 0)
                            pr = new BorderPr(reader.getAttributeValue(null, "style"));
                        border.setRight(pr);
                        break;
                    case "top":
                        if(reader.getAttributeCount() > 0)
                            pr = new BorderPr(reader.getAttributeValue(null, "style"));
                        border.setTop(pr);
                        break;
                    case "bottom":
                        if(reader.getAttributeCount() > 0)
                            pr = new BorderPr(reader.getAttributeValue(null, "style"));
                        border.setBottom(pr);
                        break;
                    case "diagonal":
                        if(reader.getAttributeCount() > 0)
                            pr = new BorderPr(reader.getAttributeValue(null, "style"));
                        border.setDiagonal(pr);
                        break;
                    case "vertical":
                        if(reader.getAttributeCount() > 0)
                            pr = new BorderPr(reader.getAttributeValue(null, "style"));
                        border.setVertical(pr);
                        break;
                    case "horizontal":
                        if(reader.getAttributeCount() > 0)
                            pr = new BorderPr(reader.getAttributeValue(null, "style"));
                        border.setHorizontal(pr);
                        break;
                }
            } else if(tag == END_ELEMENT) {
                // Resetting here, including at a color's own end tag, means an attribute-less side
                // that follows cannot pass its color to the previous side's object.
                pr = BorderPr.NONE;
                // Only the enclosing border end tag stops the loop; the end tags of sides and
                // colors just reset pr.
                if("border".equals(reader.getLocalName()))
                    break;
            }
        }
        return border;
    }
}
