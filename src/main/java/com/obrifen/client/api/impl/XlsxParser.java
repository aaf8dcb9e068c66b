/*
 * Reads an XLSX zip archive into JSON: parse buffers the bytes of every entry, then turns each
 * relationship and XML part into a JSON tree stored under the entry's name. parseXML finds the
 * document's root element and chooses a schema by its tag. parseElement then walks the StAX events
 * recursively. It builds generic JSONObjects for elements the schema does not list and typed
 * JSONNode objects (SheetData, Row, Cell) for the ones it does. Each parseElement call consumes
 * events up to its own end tag and then stores its result in its parent, so the reader's position
 * is what ties the calls together.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.impl.xml.Cell;
import com.obrifen.client.api.impl.xml.JSONNode;
import com.obrifen.client.api.impl.xml.Row;
import com.obrifen.client.api.impl.xml.SheetData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import kk.json.JSONArray;
import kk.json.JSONAware;
import kk.json.JSONObject;

import org.apache.commons.io.IOUtils;

public class XlsxParser {
    /**
     * Maps a root element name to the child element names that become typed nodes, with a supplier
     * per name so each occurrence of an element gets a fresh node. Only "worksheet" is registered,
     * so every other part is parsed into generic JSONObjects.
     */
    private static final Map<String, Map<String, Supplier<JSONNode>>> _xmlSchema = new HashMap<>(1);

    static {
        _xmlSchema.put("worksheet", new HashMap<String, Supplier<JSONNode>>(3) {
            {
                put("sheetData", () -> new SheetData());
                put("row", () -> new Row());
                put("c", () -> new Cell());
            }
        });
    }

    /**
     * The entries are buffered first because a ZipInputStream can only be read forward, one entry
     * at a time. The map is keyed by entry name, so a repeated name keeps the last entry's bytes,
     * and parts are processed in HashMap order, not archive order.
     */
    public static JSONObject parse(String name, ZipInputStream zipFile) throws IOException, XMLStreamException {
        Map<String, InputStream> mapping = new HashMap<>(12);
        ZipEntry entry;
        // getNextEntry positions the stream at the start of the next entry's data, which the
        // helper then reads to that entry's end.
        while ((entry = zipFile.getNextEntry()) != null)
            mapping.put(entry.getName(), convertZipInputStreamToInputStream(zipFile));

        JSONObject json = new JSONObject();

        XMLInputFactory factory = XMLInputFactory.newInstance();
        // The archive content is untrusted: no DTDs and no external entities
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // The lambda cannot throw the checked XMLStreamException, so a parse failure is rethrown
        // as IllegalStateException naming the entry, and it stops the remaining entries.
        mapping.forEach((key, is) -> {
            // Only relationship and XML parts are parsed; the calculation chain and document properties are skipped.
            if (key.endsWith(".rels") || key.endsWith(".xml")) {
                if (key.endsWith("calcChain.xml") || key.startsWith("docProps/"))
                    return;

                XMLStreamReader reader = null;
                try {
                    reader = factory.createXMLStreamReader(is);
                    json.put(key, parseXML(reader));
                } catch (XMLStreamException e) {
                    throw new IllegalStateException("Cannot parse " + key, e);
                }
            }
        });
        // The result pairs the archive name with one key per parsed entry. For example,
        // "xl/worksheets/sheet1.xml" maps to {"worksheet": {...}}.
        return new JSONObject(name, json);
    }

    /**
     * parseElement consumes everything up to the matching end tag, so this loop only meets
     * START_ELEMENT for the root element. The root's result lands in json under its qualified tag
     * name.
     */
    public static JSONObject parseXML(XMLStreamReader reader) throws XMLStreamException {
        JSONObject json = new JSONObject(1);
        while (reader.hasNext()) {
            int tag = reader.next();
            switch (tag) {
                case XMLStreamConstants.START_ELEMENT:
                    QName qname = reader.getName();
                    String tagName = qname.getPrefix().isEmpty() ? qname.getLocalPart() : qname.getPrefix() + ":" + qname.getLocalPart();
                    // A root whose qualified name is not registered yields null, and parseElement
                    // then builds only generic objects; a prefixed root such as "x:worksheet" does
                    // not match "worksheet".
                    Map<String, Supplier<JSONNode>> schemaNodes = _xmlSchema.get(tagName);
                    parseElement(reader, json, schemaNodes);
                    break;
            }
        }
        return json;
    }

    /**
     * Must be called with the reader on a START_ELEMENT, and returns with the reader on the
     * matching END_ELEMENT after storing the element in json under its qualified name. json is
     * either a JSONObject (a generic parent or the document holder) or a JSONNode (a typed
     * parent), and that decides how the result is stored. schemaNodes is passed unchanged to every
     * nested call, so schema names match at any depth.
     */
    public static void parseElement(XMLStreamReader reader, JSONAware json, Map<String, Supplier<JSONNode>> schemaNodes) throws XMLStreamException {
        JSONObject pObj = json instanceof JSONObject ? (JSONObject) json : null; // Parent JSONObject or null
        JSONNode pNode = json instanceof JSONNode ? (JSONNode) json : null;  // Parent JSONNode or null
        JSONObject attr = null;  // namespaces and attributes
        JSONObject cnt = null;  // child elements and text content

        // The parent's text is dropped when a child starts. For example, in <a>\n  <b/></a> the
        // indentation is first stored as a's "_", because a's content map was empty, and it is
        // removed here when <b> starts.
        if (pObj != null && !pObj.isEmpty())
            pObj.remove("_");

        // Get tag name
        QName qname = reader.getName();
        String tagName = qname.getPrefix().isEmpty() ? qname.getLocalPart() : qname.getPrefix() + ":" + qname.getLocalPart();

        // Judge qname is in schema. If yes, create the schema object. Use the complete tagName for filtering
        Supplier<JSONNode> nodeSupplier = schemaNodes != null ? schemaNodes.get(tagName) : null;
        JSONNode cNode = null;
        // A new typed node is made for each occurrence, so sibling rows or cells never share
        // state.
        if (nodeSupplier != null)
            cNode = nodeSupplier.get();

        // Add namespace + attributes
        int nc = reader.getNamespaceCount();
        int ac = reader.getAttributeCount();

        // Namespace declarations and attributes share one map. Declarations become "xmlns" or
        // "xmlns:prefix" keys holding the URI, with "" for a null URI. Attributes keep their
        // prefix, so r:id="rId1" is stored under "r:id".
        if (nc + ac > 0) {
            attr = new JSONObject(nc + ac);

            // namespace
            if (nc > 0)
                for (int i = 0; i < nc; i++) {
                    String prefix = reader.getNamespacePrefix(i);
                    String url = reader.getNamespaceURI(i);
                    attr.put(prefix == null ? "xmlns" : "xmlns:" + prefix, url == null ? "" : url);
                }

            // attribute
            if (ac > 0) {
                for (int i = 0; i < ac; i++) {
                    QName name = reader.getAttributeName(i);
                    String value = reader.getAttributeValue(i);
                    if (!name.getPrefix().isEmpty())
                        attr.put(name.getPrefix() + ":" + name.getLocalPart(), value);
                    else
                        attr.put(name.getLocalPart(), value);
                }
            }

            // In Cell and Row, addAttributes removes the names it knows from this map and throws
            // on any leftover. The parent later receives the node, not the map.
            if (cNode != null)
                cNode.addAttributes(attr);
        }

        // The state is -1 before any content, 1 after a child element and 2 after text. Only 2 has
        // an effect: it makes consecutive CHARACTERS events concatenate, so events "a" and "b"
        // give "_" = "ab".
        int state = -1;

        while (reader.hasNext()) {
            final int tag = reader.next();

            switch (tag) {
                case XMLStreamConstants.START_ELEMENT: //1
                    // Text after a child element starts anew: the child's parse removed the text before it.
                    state = 1;

                    // Child element
                    if (cNode != null)
                        parseElement(reader, cNode, schemaNodes);
                    else {
                        if (cnt == null)
                            cnt = new JSONObject(3);

                        parseElement(reader, cnt, schemaNodes);
                    }
                    break;

                case XMLStreamConstants.CHARACTERS: //4
                    String text = reader.getText();
                    // Indentation between the children of a schema node is no content of it.
                    if (cNode != null && text.trim().isEmpty())
                        break;

                    // If previous element's value is text, append characters to it.(unlikely it happens that previous event is CHARACTERS for example, & will be an event breaking the flow)
                    if (state == 2) {
                        if (cNode != null)
                            cNode.addContent(text);
                        else // Append characters to prevous text.
                            cnt.put("_", cnt.get("_") + text);
                        break;
                    }

                    state = 2;

                    if (cNode != null)
                        cNode.addContent(text);
                    else {
                        if (cnt == null)
                            cnt = new JSONObject(3);

                        // Non-blank text is always stored. Blank text is kept only when nothing
                        // else is stored yet, so <t xml:space="preserve"> </t> keeps " ".
                        if (!text.trim().isEmpty())
                            cnt.put("_", text);
                        else if (cnt.isEmpty()) //output space if it the only content
                            cnt.put("_", text);
                    }
                    break;

                // Builds and stores the element's result, then returns, leaving the caller's loop
                // to continue from the next event.
                case XMLStreamConstants.END_ELEMENT: //2
                    if (pObj != null) {
                        if (cNode != null) { // Schema node: store it, or collect repeated ones into an array.
                            // A repeated sibling tag turns the stored value into a JSONArray. The
                            // first occurrence is stored directly, the second replaces it with an
                            // array holding both, and later ones are appended, so three <col>
                            // siblings give "col": [c1, c2, c3].
                            if (pObj.containsKey(tagName)) {
                                final Object result = pObj.get(tagName);
                                if (result instanceof JSONArray)
                                    ((JSONArray) result).add(cNode);
                                else {
                                    final Object obj = pObj.remove(tagName);
                                    final JSONArray jsonArray = new JSONArray();
                                    pObj.put(tagName, jsonArray);
                                    jsonArray.add(obj);
                                    jsonArray.add(cNode);
                                }
                            } else
                                pObj.put(tagName, cNode);
                        } else if (pObj.containsKey(tagName)) {
                            final Object result = pObj.get(tagName);
                            JSONObject temp = null;
                            // The value is chosen as follows: attributes only give attr, content
                            // only gives cnt, and neither gives null. When there are both, attr
                            // gets a "" list of its own keys and then takes in cnt. For example,
                            // <pane x="1"><sel/></pane> gives {"x":"1","":["x"],"sel":null}.
                            if (cnt == null)
                                temp = attr;
                            else if (attr == null)
                                temp = cnt;
                            else {
                                final JSONArray jsonArray = new JSONArray();
                                // The key list is taken before "" is added, so it holds only
                                // attribute and namespace names.
                                attr.forEach((k, value) -> jsonArray.add(k));
                                attr.put("", jsonArray);
                                attr.putAll(cnt);
                                temp = attr;
                            }
                            if (result instanceof JSONArray)
                                ((JSONArray) result).add(temp);
                            else {
                                final JSONAware v = (JSONAware) pObj.remove(tagName);
                                final JSONArray array = new JSONArray();
                                array.add(v);
                                array.add(temp);
                                pObj.put(tagName, array);
                            }
                        } else {
                            // The first occurrence of a tag follows the same attr and cnt rules,
                            // stored directly without an array.
                            if (cnt == null)
                                pObj.put(tagName, attr);
                            else if (attr == null)
                                pObj.put(tagName, cnt);
                            else {
                                final JSONArray jsonArray = new JSONArray();
                                attr.forEach((k, value) -> jsonArray.add(k));
                                attr.put("", jsonArray);
                                attr.putAll(cnt);
                                pObj.put(tagName, attr);
                            }
                        }
                    } else {
                        // A typed parent receives the result through addElement and handles
                        // repeats itself, as Row does by appending each "c".
                        if (cNode != null)
                            pNode.addElement(tagName, cNode);
                        else if (cnt == null)
                            pNode.addElement(tagName, attr);
                        else if (attr == null)
                            pNode.addElement(tagName, cnt);
                        else {
                            final JSONArray jsonArray = new JSONArray();
                            attr.forEach((k, value) -> jsonArray.add(k));
                            attr.put("", jsonArray);
                            attr.putAll(cnt);
                            pNode.addElement(tagName, attr);
                        }
                    }
                    return;
            }
        }
    }

    /**
     * Copies the rest of the current entry into memory. The stream reports end of data at each
     * entry's end, so one call reads exactly one entry, and the whole archive ends up held in
     * memory.
     */
    private static InputStream convertZipInputStreamToInputStream(ZipInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.copy(in, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
