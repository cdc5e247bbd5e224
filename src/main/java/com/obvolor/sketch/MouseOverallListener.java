/*
 * Joins mouse button and motion callbacks in one type for components needing both.
 */
package com.obvolor.sketch;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

interface MouseOverallListener extends
        MouseListener,
        MouseMotionListener {

}
