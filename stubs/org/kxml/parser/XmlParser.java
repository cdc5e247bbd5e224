// Stand-in for kXML 1 (not served by Maven Central): only what SketchParser calls.
// The parsing is handed on to the JDK's javax.xml.stream reader.
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlParser {

    private XMLStreamReader _reader;

    public XmlParser(Reader reader) throws IOException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        // kXML 1 reads no DTD and no external entity
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        try {
            _reader = factory.createXMLStreamReader(reader);
        } catch (XMLStreamException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Reads the next start tag, end tag, text or end of document; input that is not well formed
     * throws IOException.
     */
    public ParseEvent read() throws IOException {
        try {
            while (_reader.hasNext()) {
                switch (_reader.next()) {
                    case XMLStreamConstants.START_ELEMENT:
                        Hashtable attributes = new Hashtable();
                        for (int i = 0; i < _reader.getAttributeCount(); i++) {
                            attributes.put(_reader.getAttributeLocalName(i), _reader.getAttributeValue(i));
                        }
                        return new ParseEvent(64, _reader.getLocalName(), null, attributes);
                    case XMLStreamConstants.END_ELEMENT:
                        return new ParseEvent(16, _reader.getLocalName(), null, new Hashtable());
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.CDATA:
                    case XMLStreamConstants.SPACE:
                        return new ParseEvent(128, null, _reader.getText(), new Hashtable());
                    default:
                        // comments, processing instructions and the like are passed over
                }
            }
        } catch (XMLStreamException e) {
            throw new IOException(e.getMessage());
        }
        return new ParseEvent(8, null, null, new Hashtable());
    }
}
