package com.obvolor.sketch;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class RedSquareGlyph extends Glyph {

    RedSquareGlyph(OverlayButton parent, int slot, String command) {
	super(parent, slot, command);
    }

    void drawGlyphFace(Graphics g, int side, Point relLoc) {
	// Centre offset is half the side; side 5 gives (2,2).
	int centerX = relLoc.x + ((side - 1) / 2);
	int centerY = relLoc.y + (side / 2);

	g.setColor(Color.red);
	// A 4x4 red square whose top-left corner is 2 pixels up and left of the centre.
	g.fillRect(centerX-2, centerY-2, 4, 4);
    }
}
