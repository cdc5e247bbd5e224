// Stand-in for kXML 1 (not served by Maven Central): only what SketchParser calls.
package org.kxml.parser;

import java.util.Hashtable;

import org.kxml.Attribute;

/**
 * One event read by XmlParser: 64 start tag, 16 end tag, 128 text, 8 end of document.
 */
public class ParseEvent {

    private int _type;
    private String _name;
    private String _text;
    private Hashtable _attributes;

    ParseEvent(int type, String name, String text, Hashtable attributes) {
        _type = type;
        _name = name;
        _text = text;
        _attributes = attributes;
    }

    public int getType() {
        return _type;
    }

    public String getName() {
        return _name;
    }

    public String getText() {
        return _text;
    }

    /**
     * @return the attribute, or null where the element has no such attribute
     */
    public Attribute getAttribute(String name) {
        String value = (String) _attributes.get(name);
        return value == null ? null : new Attribute(value);
    }
}
