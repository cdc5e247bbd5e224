package com.obvolor.sketch;

/**
    Commands that can be executed on a graphic context.
*/
public interface SketchCommand
{

    /**
     * Draws onto the graphics given to the command earlier.
     */
    void execute();

    // Each sketch command has an associated timestamp.
    // No command is allowed to reside in the command queue without a timestamp.
    int getTimestamp();

    /**
        Clear command is a special command. It has its own code, since from
         time to time, people might want to clear their SketchPad.
    */
    boolean isClear();

    /**
     * The order SketchCommandQueue sorts by. Equal commands keep their arrival order.
     */
    int compareTo(Object other);

    /**
     * Must fit on one line: loadFrom parses each non-empty line as one command.
     */
    String toSaveString();
}
