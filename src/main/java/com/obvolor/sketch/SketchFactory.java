package com.obvolor.sketch;

/**
    SketchFactory contains methods to construct different classes
     implementing the Sketch interface.
*/
interface SketchFactory
{
    /**
        @return the command builder.
    */
    SketchCommandBuilder getSketchCommandBuilder();

}
