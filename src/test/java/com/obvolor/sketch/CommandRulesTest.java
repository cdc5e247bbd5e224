package com.obvolor.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The rules the drawing jobs rest on: the wire and file round trips, the clear rule, the time order
 * and how a segment is drawn.
 */
public class CommandRulesTest {

    static SketchFactory _factory = AWTSketchFactory.getInstance(null);

    static AWTSketchCommand parse(String text) {
        SketchParser parser = new SketchParser(_factory);
        parser.parseFrom(new StringReader(text));
        return (AWTSketchCommand) parser.getCommand();
    }

    static AWTSketchCommand stroke(int timestamp, int penSize, int color) {
        SketchCommandBuilder builder = _factory.getSketchCommandBuilder();
        builder.setResolution(new SketchPoint(235, 282));
        builder.setPenSize(penSize);
        builder.setColor(color);
        builder.setTimestamp(timestamp);
        builder.setRemoteUrl(State.getInstance().getUrl());
        builder.addPoint(new SketchPoint(10, 20 + timestamp));
        builder.addPoint(new SketchPoint(0, 281));
        builder.addPoint(new SketchPoint(234, 0));
        return (AWTSketchCommand) builder.getCommand();
    }

    @Test
    public void theWireCarriesEveryFieldAndAnyTypedCharacter() {
        SketchCommandBuilder builder = _factory.getSketchCommandBuilder();
        builder.setResolution(new SketchPoint(240, 320));
        builder.setPenSize(3);
        builder.setColor(0x990099);
        builder.setTimestamp(12);
        builder.setRemoteUrl(State.getInstance().getUrl());
        builder.addOtherHosts("10.0.0.2:50623");
        String typed = "a<b>&c \"d\" 'e' \u00e9\u20ac\ud83d\ude00\t\n\r\b\u001b\u007f\u0085";
        builder.addMessage(typed);
        builder.addPoint(new SketchPoint(5, 6));
        builder.addPoint(new SketchPoint(7, 8));
        AWTSketchCommand sent = (AWTSketchCommand) builder.getCommand();

        AWTSketchCommand got = parse(sent.toString());
        assertEquals(typed, got._message);
        assertEquals("7,8", ((SketchPoint) got._points.lastElement())._x + "," + ((SketchPoint) got._points.lastElement())._y);
        assertEquals(sent.toString(), got.toString());
    }

    @Test
    public void aSavedLineOpensToTheSamePointsColourPenAndTime() {
        AWTSketchCommand saved = stroke(5, 2, Color.red.getRGB());
        AWTSketchCommand opened = parse(saved.toSaveString());
        assertEquals(5, opened.getTimestamp());
        assertEquals(2, opened._penSize);
        assertEquals(Color.red.getRGB(), opened._color);
        assertEquals(3, opened._points.size());
        assertEquals(saved.toSaveString(), opened.toSaveString());

        // typed text has no points: an empty d, the message beside the timestamp
        SketchCommandBuilder builder = _factory.getSketchCommandBuilder();
        builder.setColor(Color.red.getRGB());
        builder.setTimestamp(7);
        builder.addMessage("a < b & c");
        saved = (AWTSketchCommand) builder.getCommand();
        assertTrue(saved.toSaveString().startsWith("<path d=\"\""));
        opened = parse(saved.toSaveString());
        assertEquals("a < b & c", opened._message);
        assertEquals(Color.red.getRGB(), opened._color);
        assertEquals(7, opened.getTimestamp());
        assertEquals(saved.toSaveString(), opened.toSaveString());

        assertTrue(stroke(6, 10, Color.blue.getRGB()).toSaveString().contains("stroke:#ffffff;stroke-width:10"));

        // a style that starts with the colour and goes on after the width, one with no semicolon
        // after the colour, and none at all
        opened = parse("<path d=\"M 1 2 L 3 4\" style=\"stroke:#0000ff;stroke-width:3;fill:none\"/>");
        assertEquals(Color.blue.getRGB(), opened._color);
        assertEquals(3, opened._penSize);
        assertEquals(Color.green.getRGB(), parse("<path d=\"M 1 2\" style=\"fill:none;stroke:#00ff00\"/>")._color);
        assertEquals(2, parse("<path d=\"M 1 2 L 3 4\"/>")._points.size());
        assertEquals("", _factory.getSketchCommandBuilder().getCommand().toSaveString());
    }

    @Test
    public void aSavedFileOpensInTimeOrderAndLaterStrokesComeAfterIt() throws Exception {
        SketchCommandQueue queue = new SketchCommandQueue();
        queue.addElement(stroke(30, 1, Color.red.getRGB()));
        queue.addElement(stroke(10, 2, Color.green.getRGB()));
        queue.addElement(stroke(20, 10, Color.black.getRGB()));
        queue.addElement(stroke(20, 3, Color.gray.getRGB()));
        assertEquals(" 10 20 20 30", queue.toString());

        // the canvas size, as the canvas sets it
        State.getInstance().setCanvasSize(new SketchPoint(235, 282));
        File file = File.createTempFile("sketch", ".svg");
        queue.saveAs(file.getPath());
        String first = new String(Files.readAllBytes(file.toPath()));
        String[] lines = first.split("\n");
        assertTrue(lines[0].startsWith("<?xml") && lines[0].contains("viewBox=\"0 0 235 282\""));
        for (int i = 0; i < 4; i++)
            assertEquals(((SketchCommand) queue.elementAt(i)).toSaveString(), lines[i + 1]);
        assertEquals("</svg>", lines[5]);

        SketchCommandQueue opened = new SketchCommandQueue();
        opened.loadFrom(file.getPath(), _factory);
        assertEquals(30, State.getInstance().getTimestamp());
        opened.saveAs(file.getPath());
        assertEquals(first.replaceAll("\n+", "\n"), new String(Files.readAllBytes(file.toPath())).replaceAll("\n+", "\n"));
        file.delete();
    }

    @Test
    public void onlyPenSizeMinusOneClearsTheStoredCommands() throws Exception {
        BufferedImage image = new BufferedImage(235, 282, BufferedImage.TYPE_INT_RGB);
        SketchCommandBuilder builder = new AWTSketchCommandBuilder(image.getGraphics());
        SketchCanvas canvas = new SketchCanvas();
        int[] pens = {1, 2, 3, 10, -1};
        File file = File.createTempFile("sketch", ".svg");
        for (int i = 0; i < pens.length; i++) {
            builder.setPenSize(pens[i]);
            builder.setTimestamp(i + 1);
            builder.addPoint(new SketchPoint(10, 10));
            SketchCommand command = builder.getCommand();
            assertEquals(pens[i] == -1, command.isClear());
            canvas.processCommand(command);
            canvas.saveAs(file.getPath());
            assertEquals(pens[i] == -1 ? 0 : i + 4, Files.readAllLines(file.toPath()).size());
        }
        file.delete();
    }

    @Test
    public void aSegmentIsDrawnAtThePenWidthTheEraserPaintsTheBackgroundAndClearClearsAll() {
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.lightGray);
        g.clearRect(0, 0, 60, 60);
        g.setColor(Color.red);
        for (int size = 1; size <= 3; size++) {
            AWTSketchCommand.drawOnGraph(g, size, "zigzag", 5, 10 * size, 50, 10 * size, 60, 60);
            int rows = 0;
            for (int y = 0; y < 60; y++)
                if (image.getRGB(30, y) == Color.red.getRGB() && y / 10 == size)
                    rows++;
            assertEquals(size, rows);
        }
        AWTSketchCommand.drawOnGraph(g, 10, "zigzag", 30, 5, 30, 40, 60, 60);
        assertEquals(Color.lightGray.getRGB(), image.getRGB(30, 20));
        assertEquals(Color.red.getRGB(), image.getRGB(20, 20));
        AWTSketchCommand.drawOnGraph(g, -1, "zigzag", 1, 1, 2, 2, 60, 60);
        assertEquals(Color.lightGray.getRGB(), image.getRGB(20, 20));
        assertEquals(Color.lightGray.getRGB(), image.getRGB(59, 59));
    }
}
