package com.obvolor.sketch;

/**
    A SketchCommandBuilder constructs different SketchCommand's
    according to user mouse moves.

    Note first, the abstract command code as well as its arguments are stored.
    Then, later on, a specific graphic context is given. Only when something
    needs to be drawn on that specific graphics context will the command be
    executed.

    In other words, everything related to the physical graphics context is
    done in a different stage. Before that, build everything abstract, like
    the command code (circle) plus its arguments(point), color, etc.
*/
public interface SketchCommandBuilder
{
    /**
        Set the resolution information of the command.
    */
    void setResolution(SketchPoint resolution);

    /**
        Add a point to the sketch command builder.
    */
    void addPoint(SketchPoint p);

    /**
       Route a chat message.
    */
    void addMessage(String msg);

    /**
        Set the pen size.
    */
    void setPenSize(int size);
    
    /**
        Set the color.
    */
    void setColor(int colorInt);

    /**
        Set the timestamp.
    */
    void setTimestamp(int timestamp);

    /**
        Set the remote url.
    */
    void setRemoteUrl(String url);

    /**
        Set action.
    */
    void setAction(String action);

    /**
        Set other host.
    */
    void addOtherHosts(String host);

    /**
        Get the sketch command.
    */
    SketchCommand getCommand();

}
