package com.obvolor.sketch;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class DiagonalGlyph extends Glyph {

    DiagonalGlyph(OverlayButton parent, int slot, String command) {
	super(parent, slot, command);
    }

    void drawGlyphFace(Graphics g, int side, Point relLoc) {
	// Centre offset is half the side; side 5 gives (2,2).
	int centerX = relLoc.x + ((side - 1) / 2);
	int centerY = relLoc.y + (side / 2);

	g.setColor(Color.blue);
	// Single blue diagonal, 4 pixels each way.
	g.drawLine(centerX-2, centerY-2, centerX+2, centerY+2);
    }
}
