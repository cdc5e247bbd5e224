// Stand-in for kXML 1 (not served by Maven Central): only what SketchParser calls.
package org.kxml;

/**
 * An attribute of a start tag.
 */
public class Attribute {

    private String _value;

    public Attribute(String value) {
        _value = value;
    }

    public String getValue() {
        return _value;
    }
}
