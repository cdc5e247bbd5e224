package com.obvolor.sketch;

import java.awt.Color;
import java.awt.Graphics;

/**
    AWTSketchCommand draws itself on an AWT graphics context.
*/
class AWTSketchCommand extends AbstractSketchCommand
{
    // A receiver sets its own graphics context.
    private transient Graphics _graphics;

    AWTSketchCommand(Graphics graphics)
    {
        _graphics = graphics;
    }

    void setGraphics(Graphics graphics)
    {
        _graphics = graphics;
    }

    public void execute()
    {
        execute(_graphics);
    }

    /**
        Draws the points, scaled from the command's resolution to the canvas size,
        each segment through drawOnGraph, then the message.
    */
    void execute(Graphics graphics)
    {
        SketchPoint canvasSize = State.getInstance().getCanvasSize();
        // The message goes at the first point; with none, at the top left.
        int textx = 0;
        int texty = graphics.getFontMetrics().getAscent();
        int lastx = 0;
        int lasty = 0;
        graphics.setColor(new Color(_color));
        for (int i = 0; i < _points.size(); i++) {
            SketchPoint p = (SketchPoint) _points.elementAt(i);
            int x = p._x * canvasSize._x / _resolution._x;
            int y = p._y * canvasSize._y / _resolution._y;
            if (i == 0) {
                textx = lastx = x;
                texty = lasty = y;
            }
            drawOnGraph(graphics, _penSize, _action, lastx, lasty, x, y, canvasSize._x, canvasSize._y);
            lastx = x;
            lasty = y;
        }
        graphics.drawString(_message, textx, texty);
    }

    /**
        Draws one segment in g's colour. Pen sizes 1, 2 and 3 are widths;
        10 (Pen/Eraser) paints the canvas background; -1 (Pen/Clear)
        clears the whole width x height area.
    */
    static void drawOnGraph(Graphics g, int size, String shape,
                            int x1, int y1, int x2, int y2, int width, int height)
    {
        if (size == -1) {
            g.clearRect(0, 0, width, height);
        } else if (size == 10) {
            // clearRect fills with the background of the drawing surface.
            int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
            for (int i = 0; i <= steps; i++) {
                int x = (steps == 0) ? x1 : x1 + (x2 - x1) * i / steps;
                int y = (steps == 0) ? y1 : y1 + (y2 - y1) * i / steps;
                g.clearRect(x - size / 2, y - size / 2, size, size);
            }
        } else {
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    g.drawLine(x1 + i, y1 + j, x2 + i, y2 + j);
                }
            }
        }
    }
}
