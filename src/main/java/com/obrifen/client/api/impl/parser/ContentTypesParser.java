/*
 * Collects each Default and Override element of a content types document into one ContentTypes, in
 * document order. It reads with next() until the stream has no more events, so it consumes the
 * whole reader instead of stopping at a closing tag.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.ContentType;
import com.obrifen.client.api.impl.xml.ContentTypes;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class ContentTypesParser {
    public static ContentTypes parse(XMLStreamReader reader) throws XMLStreamException {
        ContentTypes contentTypes = new ContentTypes();

        while(reader.hasNext()) {
            int tag = reader.next();
            if(tag == START_ELEMENT) {
                switch(reader.getLocalName()) {
                    case "Default":
                        // A Default pairs a content type with a file extension, and an Override
                        // pairs one with a part name; any missing attribute is passed as null.
                        contentTypes.addContentType(new ContentType.Default(reader.getAttributeValue(null,"ContentType"),
                                reader.getAttributeValue(null,"Extension")));
                        break;
                    case "Override":
                        contentTypes.addContentType(new ContentType.Override(reader.getAttributeValue(null,"ContentType"),
                                reader.getAttributeValue(null,"PartName")));
                        break;
                }
            }
        }

        return contentTypes;
    }
}
