/*
 * Builds overlay buttons for pen size, tool shape and colour, each an OverlayButton at the given
 * horizontal offset holding one or two anonymous Glyph subclasses. Each glyph draws its face
 * around a centre derived from its side and relative location. The pen-size and colour glyphs read
 * State.getInstance() on every draw, so their faces follow the current state without the button
 * being rebuilt.
 */
package com.obvolor.sketch;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class OverlayFactory {
    static OverlayButton getPenSizeOverlayButtonAt(int offsetX) {
	OverlayButton ob = new OverlayButton(offsetX);

	Glyph g1 = new Glyph(ob, 0, "Normal") {
	    // "ugly-looking" but efficient.
	    void drawGlyphFace(Graphics g, int side, Point relLoc) 
	    {
		// The glyph's centre is offset by half the side; with side 5 the offset is (2,2).
		int centerX = relLoc.x + ((side - 1) / 2);
		int centerY = relLoc.y + (side / 2);
		g.setColor(Color.blue);
		// Cases 3 and 2 have no break, so size 3 draws three rows of width three and then also the
		// size 2 and size 1 strokes over them. Size 10 draws a white 4x4 square, and any other
		// size draws nothing.
		switch(State.getInstance().getPenSize()) {
		  case 10:
		    g.setColor(Color.white);
		    g.fillRect(centerX-2, centerY-2, 4, 4);
		    break;
		  case 3:
		    g.drawLine(centerX, centerY, centerX+2, centerY);
		    g.drawLine(centerX, centerY+1, centerX+2, centerY+1);
		    g.drawLine(centerX, centerY-1, centerX+2, centerY-1);
		  case 2:
		    g.drawLine(centerX, centerY, centerX+1, centerY);
		    g.drawLine(centerX, centerY+1, centerX+1, centerY+1);
		  case 1:
		    g.drawLine(centerX, centerY, centerX+1, centerY);
		}
	    }
	};

	ob.addGlyph(g1);

	return ob;
    }

    static OverlayButton getToolShapeOverlayButtonAt(int offsetX) {
	OverlayButton ob = new OverlayButton(offsetX);

	Glyph g1 = new Glyph(ob, 0, "Line") {
	    void drawGlyphFace(Graphics g, int side, Point relLoc) 
	    {
		int centerX = relLoc.x + ((side - 1) / 2);
		int centerY = relLoc.y + (side / 2);
		g.setColor(Color.blue);
		g.drawLine(centerX-2, centerY-2, centerX+2, centerY+2);
	    }
	};

	ob.addGlyph(g1);

	// The second glyph, index 1, draws three short horizontal rows starting at the centre and
	// going down and right, unlike the diagonal of glyph 0.
	Glyph g2 = new Glyph(ob, 1, "Line") {
	    void drawGlyphFace(Graphics g, int side, Point relLoc) 
	    {
		int centerX = relLoc.x + ((side - 1) / 2);
		int centerY = relLoc.y + (side / 2);
		g.setColor(Color.blue);
		g.drawLine(centerX, centerY, centerX+2, centerY);
		g.drawLine(centerX, centerY+1, centerX+2, centerY+1);
		g.drawLine(centerX, centerY+2, centerX+2, centerY+2);
	    }
	};

	ob.addGlyph(g2);

	return ob;
    }

    static OverlayButton getColorOverlayButtonAt(int offsetX) {
	OverlayButton ob = new OverlayButton(offsetX);

	Glyph g1 = new Glyph(ob, 0, "Red") {
	    void drawGlyphFace(Graphics g, int side, Point relLoc) 
	    {
		int centerX = relLoc.x + ((side - 1) / 2);
		int centerY = relLoc.y + (side / 2);
		// The colour is rebuilt from State's integer colour value on each draw. The 5x5 square
		// spans centerX-2 to centerX+2, so it sits evenly around the centre.
		g.setColor(new Color(State.getInstance().getColor()));
		g.fillRect(centerX-2, centerY-2, 5, 5);
	    }
	};

	ob.addGlyph(g1);

	return ob;
    }
}
