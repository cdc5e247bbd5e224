package com.obvolor.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class GlyphTest {

    // A glyph that notes where it was asked to draw.
    static class NotingGlyph extends Glyph {
        Vector<String> _drawn = new Vector<String>();

        NotingGlyph(OverlayButton parent, int slot, String command) {
            super(parent, slot, command);
        }

        void drawGlyphFace(Graphics g, int side, Point relLoc) {
            _drawn.addElement(relLoc.x + "," + relLoc.y + " side " + side);
        }
    }

    @Test
    public void eachSlotIsASquareUnderTheButtonThatTakesItsClicks() {
        OverlayContainer strip = new OverlayContainer(5, 252, 80, 16);
        OverlayButton button = new OverlayButton(2);
        strip.add(button);
        NotingGlyph face = new NotingGlyph(button, 0, "Line");
        NotingGlyph below = new NotingGlyph(button, 1, "Eraser");
        button.addGlyph(face);
        button.addGlyph(below);
        Graphics g = new BufferedImage(100, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
        button.paint(g);
        below.paint(g);

        // Slot 2 of a 16-high strip at x 5: a 10-wide button at (35, 255).
        assertEquals("[35,255 side 10]", face._drawn.toString());
        assertEquals("[35,265 side 10]", below._drawn.toString());
        assertTrue(face.contains(35, 255) && face.contains(44, 264));
        assertFalse(face.contains(45, 260) || face.contains(40, 265) || face.contains(34, 260));
        assertTrue(below.checkClicked(40, 270));
        assertFalse(below.checkClicked(40, 260));

        Glyph chosen = below.newInstance();
        assertEquals("Eraser", chosen.getCommand());
        assertTrue(chosen.contains(40, 260));
        assertFalse(chosen.contains(40, 270));
    }

    @Test
    public void aTimerWaitingForSetTimerEndsWhenItsComponentGoes() throws Exception {
        OverlayContainer strip = new OverlayContainer(5, 252, 80, 16);
        OverlayTimer timer = new OverlayTimer(strip, 10);
        timer.start();
        Driver.waitFor("the timer waiting", () -> timer.getState() == Thread.State.WAITING);
        timer.componentDeleted();
        timer.join(5000);
        assertFalse(timer.isAlive());
    }
}
