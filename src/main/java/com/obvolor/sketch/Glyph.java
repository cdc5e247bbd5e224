package com.obvolor.sketch;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A face shown on an OverlayButton. Slot 0 is the face of the button; slots 1 and on sit under it
 * while the button is expanded, each in a square as wide as the button.
 */
abstract class Glyph implements Cloneable {

    private OverlayButton _parent;
    private int _clicks;
    private String _command;

    Glyph(OverlayButton parent, int clicks, String s) {
        _parent = parent;
        _clicks = clicks;
        _command = s;
    }

    /**
     * @param clicks the side of the square
     * @param relLoc the top-left corner of the square
     */
    abstract void drawGlyphFace(Graphics g, int clicks, Point relLoc);

    // The top-left corner of this glyph's square.
    private Point getCorner() {
        Point loc = _parent.getLocation();
        return new Point(loc.x, loc.y + _clicks * _parent.getSize().width);
    }

    void paint(Graphics g) {
        drawGlyphFace(g, _parent.getSize().width, getCorner());
    }

    boolean contains(int x, int y) {
        Point corner = getCorner();
        int side = _parent.getSize().width;
        return x >= corner.x && x < corner.x + side && y >= corner.y && y < corner.y + side;
    }

    boolean checkClicked(int x, int y) {
        return contains(x, y);
    }

    /**
     * @return a copy that sits in slot 0
     */
    Glyph newInstance() {
        try {
            Glyph g = (Glyph) clone();
            g._clicks = 0;
            return g;
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    String getCommand() {
        return _command;
    }
}
