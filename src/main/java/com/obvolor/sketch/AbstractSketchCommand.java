package com.obvolor.sketch;

import java.io.Serializable;
import java.util.Vector;

/**
    AbstractSketchCommand holds what a SketchCommandBuilder gathered,
    with no graphics context.
*/
abstract class AbstractSketchCommand implements SketchCommand, Serializable
{
    SketchPoint _resolution = State.getInstance().getCanvasSize();

    Vector _points = new Vector();

    String _message = "";

    int _penSize = 1;

    int _color;

    int _timestamp;

    String _remoteUrl = "";

    Vector _otherHosts = new Vector();

    // The shape handed to drawOnGraph.
    String _action = "zigzag";

    public int getTimestamp()
    {
        return _timestamp;
    }

    /**
        Pen size -1 is Pen/Clear.
    */
    public boolean isClear()
    {
        return _penSize == -1;
    }

    /**
        Commands are ordered by their timestamps.
    */
    public int compareTo(Object other)
    {
        return _timestamp - ((SketchCommand) other).getTimestamp();
    }

    /**
        The XML sent to peers, as SketchParser reads it.
    */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("<?xml version=\"1.1\"?><sketchcommand>");
        buffer.append("<resolution><x>" + _resolution._x + "</x><y>" + _resolution._y + "</y></resolution>");
        buffer.append("<pensize>" + _penSize + "</pensize><color>" + _color + "</color>");
        buffer.append("<timestamp>" + _timestamp + "</timestamp>");
        buffer.append("<message>" + escape(_message) + "</message>");
        buffer.append("<remoteUrl>" + escape(_remoteUrl) + "</remoteUrl>");
        for (int i = 0; i < _otherHosts.size(); i++) {
            buffer.append("<otherhost>" + escape((String) _otherHosts.elementAt(i)) + "</otherhost>");
        }
        for (int i = 0; i < _points.size(); i++) {
            SketchPoint p = (SketchPoint) _points.elementAt(i);
            buffer.append("<point><x>" + p._x + "</x><y>" + p._y + "</y></point>");
        }
        buffer.append("</sketchcommand>");
        return buffer.toString();
    }

    // Markup and all but printable ASCII become character references;
    // XML 1.1 takes control characters that way too.
    private static String escape(String text)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int c = text.codePointAt(i);
            if (c < ' ' || c > '~' || c == '&' || c == '<' || c == '>') {
                buffer.append("&#" + c + ";");
            } else {
                buffer.append((char) c);
            }
        }
        return buffer.toString();
    }

    /**
        One SVG path with the message beside the timestamp, or an empty
        line where there is nothing to draw or show.
    */
    public String toSaveString()
    {
        if (_points.size() == 0 && _message.length() == 0) {
            return "";
        }
        StringBuffer path = new StringBuffer();
        for (int i = 0; i < _points.size(); i++) {
            SketchPoint p = (SketchPoint) _points.elementAt(i);
            path.append((i == 0 ? "M " : " L ") + p._x + " " + p._y);
        }
        // An eraser stroke is saved white.
        int rgb = (_penSize == 10) ? 0xffffff : (_color & 0xffffff);
        return "<path d=\"" + path + "\" style=\"fill:none;stroke:#"
            + Integer.toHexString(0x1000000 | rgb).substring(1)
            + ";stroke-width:" + _penSize + "\"><timestamp>" + _timestamp + "</timestamp><message>" + escape(_message) + "</message></path>";
    }

    /**
        Opens the SVG file; its viewBox is the resolution.
    */
    String getSvgHeader()
    {
        return "<?xml version=\"1.0\"?><svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + _resolution._x
            + "\" height=\"" + _resolution._y + "\" viewBox=\"0 0 " + _resolution._x + " " + _resolution._y + "\">";
    }
}
