package com.obvolor.sketch;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A face shown on an OverlayButton. Slot 0 is the face of the button; slots 1 and on sit under it
 * while the button is expanded, each in a square as wide as the button.
 */
abstract class Glyph implements Cloneable {

    private OverlayButton _parent;
    private int _slot;
    private String _command;

    Glyph(OverlayButton parent, int slot, String command) {
        _parent = parent;
        _slot = slot;
        _command = command;
    }

    /**
     * @param side the side of the square
     * @param relLoc the top-left corner of the square
     */
    abstract void drawGlyphFace(Graphics g, int side, Point relLoc);

    // The top-left corner of this glyph's square.
    private Point getCorner() {
        Point loc = _parent.getLocation();
        return new Point(loc.x, loc.y + _slot * _parent.getSize().width);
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
            g._slot = 0;
            return g;
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    String getCommand() {
        return _command;
    }
}
