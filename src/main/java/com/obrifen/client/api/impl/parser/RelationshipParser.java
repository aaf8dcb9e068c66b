/*
 * Collects each Relationship element of a relationships document into a list in document order,
 * keeping its Id, Target and Type attributes. It reads to the end of the stream and returns an
 * empty list when no such element appears.
 */
package com.obrifen.client.api.impl.parser;

import com.obrifen.client.api.impl.xml.Relationship;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

public class RelationshipParser {
    public static List<Relationship> parse(XMLStreamReader reader) throws XMLStreamException {
        List<Relationship> rels = new ArrayList<>();
        while(reader.hasNext()) {
            int tag = reader.next();
            if(tag == START_ELEMENT)
                if("Relationship".equals(reader.getLocalName())) {
                    rels.add(new Relationship(reader.getAttributeValue(null, "Id"),
                        reader.getAttributeValue(null, "Target"),
                        reader.getAttributeValue(null, "Type")));
                }
        }
        return rels;
    }
}
