/*
 * Turns a shared strings document into a list of SI entries in document order. parse scans for si
 * elements and handles plain text itself. Rich text runs go to parseRun, which passes a run's rPr
 * formatting to parseRFont, and each helper starts on its element's start tag and returns at the
 * matching end tag. Text is trimmed unless its t element carries xml:space="preserve".
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.Color;
import com.obrifen.client.api.impl.xml.RFont;
import com.obrifen.client.api.impl.xml.Run;
import com.obrifen.client.api.impl.xml.SI;
import com.obrifen.client.api.impl.xml.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.CHARACTERS;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class SharedStringsParser {
    public static List<SI> parse(XMLStreamReader reader) throws XMLStreamException {
        List<SI> sst = new ArrayList<>();
        while(reader.hasNext()) {
            if(reader.next() == START_ELEMENT) {
                if("si".equals(reader.getLocalName())) {
                    // isEmpty turns false at the first text event, which lets an empty t be told
                    // apart from one that held text.
                    boolean isEmpty = true;
                    // Set at each t start tag; xml:space belongs to the XML namespace, so it is
                    // looked up by that namespace URI rather than by null.
                    boolean preserved = false;
                    // Phonetic text (rPh) belongs to no entry of its own.
                    boolean phonetic = false;
                    // Only rich entries use si: it gathers the runs of one si element and is added
                    // at that element's end tag.
                    SI si = null;
                    while(reader.hasNext()) {
                        int tag = reader.next();
                        if(tag == START_ELEMENT)
                            switch(reader.getLocalName()) {
                                case "t":
                                    preserved = "preserve".equals(
                                        reader.getAttributeValue("http://www.w3.org/XML/1998/namespace",
                                            "space"));
                                    break;
                                case "r":
                                    // The first run creates the entry and later runs are appended
                                    // to it, so two r children give one SI holding two runs.
                                    if(si == null)
                                        si = new SI();
                                    // parseRun consumes the run's text and formatting up to the r
                                    // end tag, so that text never reaches the text branch below.
                                    si.addRun(parseRun(reader));
                                    break;
                                case "rPh":
                                    phonetic = true;
                                    break;
                            }
                        else if(tag == END_ELEMENT)
                            switch(reader.getLocalName()) {
                                case "t":
                                    // An empty <t/> reaches this end tag with no text event in
                                    // between. It then becomes an SI of a single space under
                                    // preserve, or an SI of empty text otherwise, but only outside
                                    // rPh.
                                    if(isEmpty && !phonetic)
                                        sst.add(new SI(preserved ? " ":""));
                                    break;
                                case "rPh":
                                    phonetic = false;
                                    break;
                                case "si":
                                    if(si != null) {
                                        sst.add(si);
                                        si = null;
                                    }
                                    break;
                            }
                        else if(tag == CHARACTERS && !phonetic) {
                            isEmpty = false;
                            String text = reader.getText();
                            // Whitespace-only text is kept untrimmed
                            if(!preserved && text.trim().isEmpty()) {
                                sst.add(new SI(text));
                                break;
                            }
                            // For example, " a b " is added as "a b" normally, but kept unchanged
                            // under xml:space="preserve".
                            sst.add(new SI(preserved ? text : text.trim()));
                            break;
                        }
                    }
                }
            }
        }
        return sst;
    }

    /**
     * Called on an r start tag. It returns a Run of the rPr formatting and the t text, either of
     * which stays null if its element is missing, and it stops on the r end tag.
     */
    public static Run parseRun(XMLStreamReader reader) throws XMLStreamException {
        RFont font = null;
        String text = null;
        boolean isEmpty = true;
        boolean preserved = false;
        while(reader.hasNext()) {
            int tag = reader.next();
            if(tag == START_ELEMENT) {
                String tagName = reader.getLocalName();
                if("t".equals(tagName)) {
                    preserved = "preserve".equals(
                        reader.getAttributeValue("http://www.w3.org/XML/1998/namespace", "space"));
                    // The event right after the t start decides the text: character data is taken,
                    // trimmed unless preserved, while an immediate end tag means the t was empty.
                    int subtag = reader.next();
                    if(subtag == CHARACTERS) {
                        isEmpty = false;
                        text = preserved ? reader.getText() : reader.getText().trim();
                    } else if(subtag == END_ELEMENT) {
                        // isEmpty is still true here unless an earlier t in the same run held
                        // text, in which case that text is kept.
                        if(isEmpty)
                            text = preserved ? " " : "";
                    }
                } else if("rPr".equals(tagName)) {
                    // parseRFont reads up to the rPr end tag, so this loop resumes after the
                    // formatting block.
                    font = parseRFont(reader);
                }
            } else if(tag == END_ELEMENT) {
                String tagName = reader.getLocalName();
                if("r".equals(tagName)) {
                    break;
                }
            }
        }
        return new Run(font, text);
    }

    /**
     * Handles children the same way as FontParser, but it starts on an rPr start tag, takes the
     * font name from rFont instead of name, and stops on the rPr end tag.
     */
    public static RFont parseRFont(XMLStreamReader reader) throws XMLStreamException {
        RFont font = new RFont();
        while(reader.hasNext()) {
            int tag = reader.nextTag();
            if(tag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "rFont":
                        font.setName(reader.getAttributeValue(null, "val"));
                        break;
                    case "charset":
                        font.setCharset(reader.getAttributeValue(null, "val"));
                        break;
                    case "family":
                        font.setFamily(reader.getAttributeValue(null, "val"));
                        break;
                    case "b":
                        String val = reader.getAttributeValue(null, "val");
                        font.setBold(val==null?Utils.Empty:val);
                        break;
                    case "i":
                        val = reader.getAttributeValue(null, "val");
                        font.setItalic(val==null?Utils.Empty:val);
                        break;
                    case "strike":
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
                if("rPr".equals(reader.getLocalName()))
                    break;
            }
        }
        return font;
    }
}
