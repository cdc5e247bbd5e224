package com.obvolor.sketch;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class OverlayFactoryClosure7 extends Glyph {

    OverlayFactoryClosure7(OverlayButton parent, int clicks, String s) {
	super(parent, clicks, s);
    }

    void drawGlyphFace(Graphics g, int clicks, Point relLoc) {
	// Centre offset is half the clicks value; clicks 5 gives (2,2).
	int centerX = relLoc.x + ((clicks - 1) / 2);
	int centerY = relLoc.y + (clicks / 2);

	g.setColor(Color.red);
	// A 4x4 red square whose top-left corner is 2 pixels up and left of the centre.
	g.fillRect(centerX-2, centerY-2, 4, 4);
    }
}
