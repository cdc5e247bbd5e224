/*
 * Holds one integer x,y pair, used for points, resolutions and canvas size.
 */
package com.obvolor.sketch;

class SketchPoint implements java.io.Serializable {
	
	public int _x;
	public int _y;
	
	SketchPoint(int x, int y) {
		_x = x;
		_y = y;
	}
	
}
