/*
 * Checks drawing from menu choice to result: the command a neighbour receives, the saved file
 * Driver.saved returns, and the pixels on this instance's canvas. A neighbour on port 30633 is
 * opened and added once before any test, and its vector of received commands is shared, so tests
 * work from its size before each stroke. strokeToNeighbour is the common step: it draws, waits for
 * one more command at the neighbour and returns the newest. Colours and rows are read from the
 * screen through Driver.pixel, so the canvas must be showing.
 */
package com.obvolor.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The drawing jobs, from the program's start: this instance and a neighbour on loopback.
 */
public class SketchJobsTest {

    /**
     * Grows with each command the neighbour receives and is never cleared.
     */
    static Vector<SketchCommand> _neighbour;

    @BeforeClass
    public static void start() throws Exception {
        Driver.start();
        _neighbour = Driver.neighbour(30633);
        PeerPage page = PeerPage.getInstance();
        // The host field is left as it is, and Done closes the page so strokes drawn afterward are
        // sent to this neighbour.
        page._txtPort.setText("30633");
        Driver.press(page, "Add");
        Driver.press(page, "Done");
    }

    /** Draws a stroke and gives what the neighbour received of it. */
    static AWTSketchCommand strokeToNeighbour(int x1, int y1, int x2, int y2) throws Exception {
        // Size taken before drawing so the wait ends only on a command that arrived after this
        // stroke; the result is the last element, which holds only if nothing else arrived
        // meanwhile.
        int n = _neighbour.size();
        Driver.stroke(x1, y1, x2, y2);
        Driver.waitFor("the neighbour's copy", () -> _neighbour.size() > n);
        return (AWTSketchCommand) _neighbour.lastElement();
    }

    static Color background() {
        // No test draws near (230, 5), so its colour stands for the canvas background.
        return Driver.pixel(230, 5);
    }

    // How many pixels of the colour stand in the column x from y on.
    static int rows(Color c, int x, int y) {
        int n = 0;
        // Scans eight pixels, y - 2 to y + 5; a line drawn at y 70 two rows thick gives 2.
        for (int i = y - 2; i < y + 6; i++)
            if (c.equals(Driver.pixel(x, i)))
                n++;
        return n;
    }

    static void visitPage() throws Exception {
        Driver.menu("Neighbors");
        Driver.press(PeerPage.getInstance(), "Done");
    }

    @Test
    public void strokeReachesEveryNeighbourAndIsStoredAndRedrawnHere() throws Exception {
        Driver.menu("Large");
        Driver.menu("Red");
        AWTSketchCommand sent = strokeToNeighbour(20, 40, 200, 40);
        // Large gives pen size 3 in the command and Red its RGB.
        assertEquals(3, sent._penSize);
        assertEquals(Color.red.getRGB(), sent._color);
        assertEquals(11, sent._points.size());
        // The command carries the canvas height as its resolution's y.
        assertEquals(JSquiggle._canvas.getSize().height, sent._resolution._y);
        Driver.waitFor("the stroke stored here", () -> Driver.saved().contains(sent.toSaveString()));
        visitPage();
        // Visiting the Neighbors page and returning redraws the canvas; red at (100, 41), one row
        // under the drag's y 40, shows the stored stroke was drawn again within its size-3 width.
        Driver.waitFor("the stroke redrawn", () -> Color.red.equals(Driver.pixel(100, 41)));
    }

    @Test
    public void penSizesDrawTheirWidthsEraserErasesAndClearClearsEverywhere() throws Exception {
        Driver.menu("Black");
        String[] pens = {"Normal", "Medium", "Large"};
        for (int i = 0; i < pens.length; i++) {
            Driver.menu(pens[i]);
            // Normal, Medium and Large send pen sizes 1, 2 and 3 and each draws that many black
            // rows at x 150; Medium at y 70 gives 2.
            assertEquals(i + 1, strokeToNeighbour(20, 60 + 10 * i, 200, 60 + 10 * i)._penSize);
            assertEquals(pens[i], i + 1, rows(Color.black, 150, 60 + 10 * i));
        }
        Driver.menu("Eraser");
        // A vertical eraser stroke at x 100 crosses all three lines.
        strokeToNeighbour(100, 50, 100, 100);
        // The eraser is stored as a path with stroke width 10.
        Driver.waitFor("the eraser stored", () -> Driver.saved().contains("stroke-width:10"));
        visitPage();
        // After the redraw the Large line at y 80 still has three rows at x 150, while at x 100
        // the eraser has left background.
        Driver.waitFor("the strokes redrawn", () -> rows(Color.black, 150, 80) == 3);
        assertEquals(background(), Driver.pixel(100, 80));

        Driver.menu("Clear");
        // The command the neighbour gets for the stroke after Clear must report isClear.
        assertTrue(strokeToNeighbour(10, 120, 50, 130).isClear());
        // Clearing also removes every path from the saved file, and the redrawn canvas shows
        // background where the lines were.
        Driver.waitFor("the stored commands emptied", () -> !Driver.saved().contains("<path"));
        assertEquals(background(), Driver.pixel(150, 80));
    }

    @Test
    public void eachColorItemColoursTheStrokesThatFollow() throws Exception {
        Driver.menu("Medium");
        String[] items = {"Red", "Yellow", "Green", "Blue", "Purple", "Gray", "Black"};
        Vector<Integer> colours = new Vector<Integer>();
        for (int i = 0; i < items.length; i++) {
            Driver.menu(items[i]);
            int colour = strokeToNeighbour(20, 150, 60, 150)._color;
            // Each item must set State's colour, send it with the stroke and differ from every
            // earlier item, so seven distinct RGB values are expected.
            assertEquals(items[i], State.getInstance().getColor(), colour);
            assertFalse(items[i], colours.contains(colour));
            colours.addElement(colour);
        }
    }

    @Test
    public void typedTextShowsOnEveryCanvas() throws Exception {
        Driver.menu("Normal");
        Driver.menu("Blue");
        Driver.click(150, 230);
        // The characters <, & and > must arrive at the neighbour unchanged, without the newline
        // that ends the text.
        Driver.type(JSquiggle._canvas, "Hi <&>\n");
        Driver.waitFor("the text at the neighbour", () -> "Hi <&>".equals(
                ((AWTSketchCommand) _neighbour.lastElement())._message));
        // With no point, the text stands at the top left.
        Color blue = Color.blue.darker();
        // Blue text is drawn in the darker shade, so a 60 by 16 capture at the canvas's top left
        // is polled for a pixel of exactly that RGB.
        Driver.waitFor("the text drawn here", () -> {
            Point p = JSquiggle._canvas.getLocationOnScreen();
            BufferedImage shot = Driver._robot.createScreenCapture(new java.awt.Rectangle(p.x, p.y, 60, 16));
            for (int x = 0; x < 60; x++)
                for (int y = 0; y < 16; y++)
                    if (shot.getRGB(x, y) == blue.getRGB())
                        return true;
            return false;
        });
    }

    @Test
    public void aNeighboursStrokeIsStoredAndDrawnInItsColourAndWidth() throws Exception {
        SketchCommandBuilder builder = JSquiggle._factory.getSketchCommandBuilder();
        builder.setResolution(State.getInstance().getCanvasSize());
        builder.setPenSize(3);
        builder.setColor(Color.green.getRGB());
        // 100 ahead of this instance's timestamp, so the command counts as newer.
        builder.setTimestamp(State.getInstance().getTimestamp() + 100);
        builder.addPoint(new SketchPoint(20, 200));
        builder.addPoint(new SketchPoint(200, 200));
        SketchCommand command = builder.getCommand();
        // sent from an address with no port, which stands for the default one
        new SocketSketchPeer("http://127.0.0.1/").sendCommand(command);
        Driver.waitFor("the stroke stored", () -> Driver.saved().contains(command.toSaveString()));
        // Green at pen size 3 gives three rows at x 100.
        Driver.waitFor("the stroke drawn", () -> rows(Color.green, 100, 200) == 3);
        // Receiving the command moves this instance's timestamp up to at least the command's.
        assertTrue(State.getInstance().getTimestamp() >= command.getTimestamp());
    }

    @Test
    public void savedStrokesOpenInTheSameOrderAndGoToTheOtherNeighbours() throws Exception {
        Driver.menu("Clear");
        // The stroke after Clear carries the clear to the neighbour, leaving an empty file to save
        // into.
        strokeToNeighbour(10, 120, 20, 130);
        Driver.menu("Medium");
        Driver.menu("Blue");
        AWTSketchCommand first = strokeToNeighbour(20, 100, 200, 100);
        Driver.menu("Gray");
        AWTSketchCommand second = strokeToNeighbour(20, 110, 200, 110);
        Driver.menu("Eraser");
        AWTSketchCommand third = strokeToNeighbour(100, 90, 100, 120);
        Driver.waitFor("the strokes stored", () -> Driver.saved().contains(third.toSaveString()));
        String file = Driver.saved();
        // The saved file is SVG under an XML declaration, with paths in drawing order.
        assertTrue(file.startsWith("<?xml"));
        assertTrue(file.indexOf(first.toSaveString()) < file.indexOf(second.toSaveString()));
        assertTrue(file.indexOf(second.toSaveString()) < file.indexOf(third.toSaveString()));
        assertTrue(file.trim().endsWith("</svg>"));

        Driver.menu("Clear");
        strokeToNeighbour(10, 120, 20, 130);
        // Cleared again and the count taken, so Open must resend the three saved strokes, the
        // eraser last.
        int n = _neighbour.size();
        Driver.menu("Open");
        Driver.waitFor("the strokes sent on", () -> _neighbour.size() >= n + 3
                && third.toSaveString().equals(_neighbour.lastElement().toSaveString()));
        // Blue at (50, 100) and background at (100, 100) show the replay kept the order: blue line
        // first, eraser over it last.
        Driver.waitFor("the strokes drawn in order", () -> Color.blue.darker().equals(Driver.pixel(50, 100))
                && background().equals(Driver.pixel(100, 100)));
        // Reopening stores the same paths again, compared line by line.
        assertEquals(paths(file), paths(Driver.saved()));
    }

    /**
     * Keeps only lines that start with <path, so header and footer lines take no part in the
     * comparison.
     */
    static String paths(String file) {
        StringBuffer paths = new StringBuffer();
        String[] lines = file.split("\n");
        for (int i = 0; i < lines.length; i++)
            if (lines[i].startsWith("<path"))
                paths.append(lines[i]).append('\n');
        return paths.toString();
    }
}
