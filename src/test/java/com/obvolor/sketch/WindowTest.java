/*
 * Drives the overlay strip on the canvas and the Help menu items by clicking fixed canvas points
 * and pressing buttons, then checks State, the chosen glyph and which windows show. The Neighbors
 * page is closed once at the start so the canvas gets the clicks.
 */
package com.obvolor.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseListener;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The overlay strip's buttons and the Help menu, from the program's start.
 */
public class WindowTest {

    @BeforeClass
    public static void start() throws Exception {
        Driver.start();
        Driver.press(PeerPage.getInstance(), "Done");
    }

    @Test
    public void clickingTheStripsButtonsFiresTheirActions() throws Exception {
        Driver.menu("Large");
        Driver.menu("Red");
        // The strip sits at (5, 252); its buttons are 10 wide, 13 apart, from x 22.
        Driver.click(27, 260);
        assertEquals(1, State.getInstance().getPenSize());
        // x 40 lies on the second button, 35 to 45, which sets 10.
        Driver.click(40, 260);
        assertEquals(10, State.getInstance().getPenSize());
        // The shape button opens: a click on its second glyph, below it, chooses that glyph.
        Driver.click(40, 271);
        MouseListener[] listeners = JSquiggle._canvas.getMouseListeners();
        OverlayButton shape = null;
        for (int i = 0; i < listeners.length; i++)
            if (listeners[i] instanceof OverlayButton && ((OverlayButton) listeners[i])._offsetX == 2)
                shape = (OverlayButton) listeners[i];
        assertEquals("Line", shape.getActionCommand());
        // x 53 lies on the third button, 48 to 58, which sets black.
        Driver.click(53, 260);
        assertEquals(Color.black.getRGB(), State.getInstance().getColor());

        // Drawing hides the strip: its buttons do nothing then.
        Driver.stroke(20, 40, 200, 40);
        Driver.menu("Large");
        Driver.click(27, 260);
        // The click at x 27 is ignored, so the pen size stays the 3 that Large set.
        assertEquals(3, State.getInstance().getPenSize());
    }

    @Test
    public void helpAboutOpensADialogThatOkCloses() throws Exception {
        Driver.menu("About");
        // The dialog is the owned window of JSquiggle._f that is an AboutDialog and is showing.
        Window[] owned = JSquiggle._f.getOwnedWindows();
        AboutDialog about = null;
        for (int i = 0; i < owned.length; i++)
            if (owned[i] instanceof AboutDialog && owned[i].isShowing())
                about = (AboutDialog) owned[i];
        assertTrue(about != null);
        Driver.press(about, "OK");
        assertTrue(!about.isShowing());
    }

    @Test
    public void helpGuideShowsTheGuideAndDoneGoesBackToTheCanvas() throws Exception {
        Driver.menu("Guide");
        assertTrue(GuidePage.getInstance().isVisible());
        Driver.press(GuidePage.getInstance(), "Done");
        assertTrue(!GuidePage.getInstance().isVisible());
        // Done must hide the guide and leave the canvas's container showing.
        assertTrue(JSquiggle._canvas.getParent().isVisible());
    }
}
