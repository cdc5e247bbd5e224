package com.obvolor.sketch;

import java.awt.Graphics;

/**
    AWTSketchFactory gives command builders that draw on the graphics
    context of its first getInstance call.
*/
class AWTSketchFactory implements SketchFactory
{
    private static AWTSketchFactory _myself = null;

    private Graphics _graphics;

    static synchronized AWTSketchFactory getInstance(Graphics graphics)
    {
        if (_myself == null) {
            _myself = new AWTSketchFactory(graphics);
        }
        return _myself;
    }

    private AWTSketchFactory(Graphics graphics)
    {
        _graphics = graphics;
    }

    public SketchCommandBuilder getSketchCommandBuilder()
    {
        return new AWTSketchCommandBuilder(_graphics);
    }
}
