package com.obvolor.sketch;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class BlockGlyph extends Glyph {

    BlockGlyph(OverlayButton parent, int slot, String command) {
	super(parent, slot, command);
    }

    void drawGlyphFace(Graphics g, int side, Point relLoc) {
	// Centre offset is half the side; side 5 gives (2,2).
	int centerX = relLoc.x + ((side - 1) / 2);
	int centerY = relLoc.y + (side / 2);

	g.setColor(Color.blue);
	// Three 3-pixel rows starting at the centre and going downward form a small block.
	g.drawLine(centerX, centerY, centerX+2, centerY);
	g.drawLine(centerX, centerY+1, centerX+2, centerY+1);
	g.drawLine(centerX, centerY+2, centerX+2, centerY+2);
    }
}
