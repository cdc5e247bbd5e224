package com.obvolor.sketch;

import java.awt.Graphics;

/**
    AWTSketchCommandBuilder gathers AWTSketchCommands that draw on one
    graphics context.
*/
class AWTSketchCommandBuilder implements SketchCommandBuilder
{
    Graphics _graphics;

    // The command being gathered.
    private AWTSketchCommand _command;

    AWTSketchCommandBuilder(Graphics graphics)
    {
        _graphics = graphics;
        _command = new AWTSketchCommand(graphics);
    }

    public void setResolution(SketchPoint resolution)
    {
        _command._resolution = resolution;
    }

    public void addPoint(SketchPoint p)
    {
        _command._points.addElement(p);
    }

    public void addMessage(String msg)
    {
        _command._message += msg;
    }

    public void setPenSize(int size)
    {
        _command._penSize = size;
    }

    public void setColor(int colorInt)
    {
        _command._color = colorInt;
    }

    public void setTimestamp(int timestamp)
    {
        _command._timestamp = timestamp;
    }

    public void setRemoteUrl(String url)
    {
        _command._remoteUrl = url;
    }

    public void setAction(String action)
    {
        _command._action = action;
    }

    public void addOtherHosts(String host)
    {
        _command._otherHosts.addElement(host);
    }

    /**
        Returns the command gathered so far and starts the next one;
        points, message and other hosts do not carry over.
    */
    public SketchCommand getCommand()
    {
        AWTSketchCommand command = _command;
        _command = new AWTSketchCommand(_graphics);
        _command._resolution = command._resolution;
        _command._penSize = command._penSize;
        _command._color = command._color;
        _command._timestamp = command._timestamp;
        _command._remoteUrl = command._remoteUrl;
        _command._action = command._action;
        return command;
    }
}
