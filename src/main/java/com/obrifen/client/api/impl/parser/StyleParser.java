/*
 * Reads a styles document into one Style, adding number formats, fonts, fills, borders, colors,
 * cell style formats, cell formats, cell styles and differential formats in document order. An
 * outer loop scans with next() to the end of the stream. On each collection start tag an inner
 * loop takes over: it passes matching children to FontParser, FillParser, BorderParser, XfParser
 * or DXfParser, or builds them from attributes. At the collection's own end tag it resumes the
 * outer loop with continue outer. The child parsers stop on their own end tags, which is why each
 * inner loop sees its collection's end tag and not a child's.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.CellStyle;
import com.obrifen.client.api.impl.xml.Color;
import com.obrifen.client.api.impl.xml.NumFmt;
import com.obrifen.client.api.impl.xml.Style;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class StyleParser {
    public static Style parse(XMLStreamReader reader) throws XMLStreamException {
        Style style = new Style();
        // The label lets each inner loop jump straight back to the outer scan once its collection
        // has closed.
        outer:
        while(reader.hasNext()) {
            int styleTag = reader.next();
            if(styleTag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "fonts":
                        // while(true) exits only through continue outer, so this case needs no
                        // break and never falls through into the next one.
                        while(true) {
                            int tag = reader.nextTag();
                            if(tag == START_ELEMENT) {
                                // Only font children are passed on; any other start tag inside
                                // fonts is passed over, and its end tag does not match fonts.
                                if("font".equals(reader.getLocalName())) {
                                    style.addFont(FontParser.parse(reader));
                                }
                            } else if(tag == END_ELEMENT) {
                                if("fonts".equals(reader.getLocalName()))
                                    continue outer;
                            }
                        }
                    case "fills":
                        while(true) {
                            int tag = reader.nextTag();
                            if(tag == START_ELEMENT) {
                                if("fill".equals(reader.getLocalName())) {
                                    style.addFill(FillParser.parse(reader));
                                }
                            } else if(tag == END_ELEMENT) {
                                if("fills".equals(reader.getLocalName()))
                                    continue outer;
                            }
                        }
                    case "colors":
                        while(true) {
                            int tag = reader.nextTag();
                            if(tag == START_ELEMENT) {
                                // Every color element anywhere inside colors is collected,
                                // whatever element it is nested in, because nesting depth is not
                                // tracked.
                                if("color".equals(reader.getLocalName())) {
                                    style.addColor(new Color(reader.getAttributeValue(null, "auto"),
                                        reader.getAttributeValue(null, "indexed"),
                                        reader.getAttributeValue(null, "rgb"),
                                        reader.getAttributeValue(null, "theme"),
                                        reader.getAttributeValue(null, "tint")));
                                }
                            } else if(tag == END_ELEMENT) {
                                if("colors".equals(reader.getLocalName()))
                                    continue outer;
                            }
                        }
                    case "borders":
                        while(true) {
                            int tag = reader.nextTag();
                            if(tag == START_ELEMENT) {
                                if("border".equals(reader.getLocalName())) {
                                    style.addBorder(BorderParser.parse(reader));
                                }
                            } else if(tag == END_ELEMENT) {
                                if("borders".equals(reader.getLocalName()))
                                    continue outer;
                            }
                        }
                    case "cellStyleXfs":
                        while(true) {
                            int tag = reader.nextTag();
                            if(tag == START_ELEMENT) {
                                // xf children appear under both cellStyleXfs and cellXfs, so they
                                // are matched only inside a collection's loop, which decides which
                                // list receives them; the outer switch has no xf case.
                                if("xf".equals(reader.getLocalName())) {
                                    style.addCellStyleXf(XfParser.parse(reader));
                                }
                            } else if(tag == END_ELEMENT) {
                                if("cellStyleXfs".equals(reader.getLocalName()))
                                    continue outer;
                            }
                        }
                    case "cellXfs":
                        while(true) {
                            int tag = reader.nextTag();
                            if(tag == START_ELEMENT) {
                                if("xf".equals(reader.getLocalName())) {
                                    style.addCellXf(XfParser.parse(reader));
                                }
                            } else if(tag == END_ELEMENT) {
                                if("cellXfs".equals(reader.getLocalName()))
                                    continue outer;
                            }
                        }
                    case "cellStyle":
                        // cellStyle has no inner loop: its container, cellStyles, matches no case,
                        // so the outer scan reaches each cellStyle directly and builds it from its
                        // attributes, with absent ones as null.
                        CellStyle cellStyle = new CellStyle(reader.getAttributeValue(null, "name"),
                            reader.getAttributeValue(null, "xfId"),
                            reader.getAttributeValue(null, "builtinId"),
                            reader.getAttributeValue(null, "iLevel"),
                            reader.getAttributeValue(null, "hidden"),
                            reader.getAttributeValue(null, "customBuiltin"));
                        style.addCellStyle(cellStyle);
                        // Unlike the collection cases, this break returns to the outer scan at the
                        // very next event.
                        break;
                    case "numFmts":
                        while(true) {
                            int tag = reader.nextTag();
                            if(tag == START_ELEMENT) {
                                if("numFmt".equals(reader.getLocalName())) {
                                    // Each numFmt is built from its two attributes alone; its end
                                    // tag is passed over by this inner loop.
                                    style.addNumFmt(new NumFmt(reader.getAttributeValue(null, "numFmtId"),
                                        reader.getAttributeValue(null, "formatCode")));
                                }
                            } else if(tag == END_ELEMENT) {
                                if("numFmts".equals(reader.getLocalName()))
                                    continue outer;
                            }
                        }
                    case "dxfs":
                        while(true) {
                            int tag = reader.nextTag();
                            if(tag == START_ELEMENT) {
                                if("dxf".equals(reader.getLocalName())) {
                                    // DXfParser returns on the dxf end tag, so the next nextTag
                                    // here sees either another dxf or the dxfs end tag.
                                    style.addDXf(DXfParser.parse(reader));
                                }
                            } else if(tag == END_ELEMENT) {
                                if("dxfs".equals(reader.getLocalName()))
                                    continue outer;
                            }
                        }
                }
            }
        }
        return style;
    }
}
