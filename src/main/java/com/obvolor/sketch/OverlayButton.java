/*
 * A button painted straight onto the canvas inside an overlay strip, rather than laid out by AWT.
 * It keeps a list of glyphs, and slot 0 holds the current choice. A click expands it to paint
 * every glyph. Picking one copies it into slot 0, adopts its command and fires an action event to
 * the button's listeners. Size and position are recomputed on each paint from the parent, which
 * must be an OverlayContainer. _offsetX sets its place in the strip, and mouse callbacks other
 * than click do nothing.
 */
package com.obvolor.sketch;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

class OverlayButton extends Button implements MouseOverallListener {

    /**
     * True while expanded, showing and hit-testing every glyph.
     */
    private boolean _buttonDown = false;
    /**
     * Slot index in the strip, multiplied by width plus GAP in paint.
     */
    int _offsetX = 1;
    final static int GAP = 3;
    private Vector _glyphs;

    OverlayButton(int offsetX) {
        _glyphs = new Vector();
        _offsetX = offsetX;
        setSize(10, 10);
        setLocation(11, 11);
    }

    /**
     * The bounds test includes the right and bottom edges: with location x 22 and width 10, x 32
     * still counts.
     */
    public boolean contains(int x, int y) {
        Dimension size = getSize();
        Point loc = getLocation();
        // while expanded, every shown glyph counts as part of the button
        if (_buttonDown) {
            for (int i = 0; i < _glyphs.size(); i++)
                if (((Glyph) _glyphs.elementAt(i)).contains(x, y))
                    return true;
        }
        if (x < loc.x || x > loc.x + size.width ||
                y < loc.y || y > loc.y + size.height)
            return false;
        return true;
    }

    public void addGlyph(Glyph g) {
        _glyphs.addElement(g);
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * The loop skips slot 0. If several glyphs match, the last match wins, and a fresh copy from
     * newInstance replaces slot 0.
     */
    public void mouseClicked(MouseEvent e) {
        if (_buttonDown) {
            // slot 0 holds the currently selected glyph
            for (int i = 1; i < _glyphs.size(); i++) {
                if (((Glyph) _glyphs.elementAt(i)).
                        checkClicked(e.getX(), e.getY())) {
                    Glyph selected = ((Glyph) _glyphs.elementAt(i)).newInstance();
                    _glyphs.setElementAt(selected, 0);
                    this.setActionCommand(selected.getCommand());
                }
            }
        }

        // A click inside the button opens it while the strip is shown, or closes it when open; a
        // click outside closes it and repaints so the expanded glyphs disappear.
        if (contains(e.getX(), e.getY())) {
            // Closed with an active parent, the click opens the button; open, it closes. An
            // inactive parent always leaves it closed.
            _buttonDown = !_buttonDown && ((OverlayContainer) getParent()).isActive();
            // Only painted on the canvas, the button gets no click from AWT: fire it here.
            if (((OverlayContainer) getParent()).isActive())
                processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
        } else
            clearButtonDown();
    }

    /**
     * Repaints so the expanded glyphs vanish.
     */
    public void clearButtonDown() {
        _buttonDown = false;
        repaint();
    }

    /**
     * Collapsed, only glyph 0 is drawn; an empty list draws no face.
     */
    void drawButtonFace(Graphics g) {
        g.setColor(Color.gray);
        if (_buttonDown) {
            for (int i = 0; i < _glyphs.size(); i++)
                ((Glyph) _glyphs.elementAt(i)).paint(g);
        } else if (_glyphs.size() > 0)
            ((Glyph) _glyphs.elementAt(0)).paint(g);

    }

    /**
     * Collapsed, the button is a square with side equal to the parent height minus 6, so a 16-high
     * parent gives 10. x is the parent x plus 4 plus (10 + 3) times _offsetX, which is parent x
     * plus 17 at offset 1; y is the parent y plus 3. While expanded, the size is left unchanged.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (!_buttonDown)
            setSize(this.getParent().getSize().height - 6,
                    this.getParent().getSize().height - 6);

        setLocation(this.getParent().getLocation().x + 4 + (this.getSize().width + GAP) * _offsetX, this.getParent().getLocation().y + GAP);

        Dimension size = getSize();
        Point loc = getLocation();

        if (_buttonDown) {
            g.setColor(Color.lightGray);
            // The light gray fill marks the expanded state.
            g.fillRect(loc.x + 1, loc.y + 1, size.width - 2, size.height - 3);
        }
        drawButtonFace(g);

        // The three stacked rectangles draw the raised edge around the face.
        g.setColor(OverlayContainer.BACKGROUND_COLOR);
        g.drawRect(loc.x, loc.y, size.width, size.height);

        g.setColor(Color.white);
        g.drawRect(loc.x + 1, loc.y + 1, size.width - 1, size.height - 1);

        g.setColor(Color.gray);
        g.drawRect(loc.x, loc.y, size.width - 1, size.height - 1);

    }
}
