package com.obvolor.sketch;

class SketchPoint {
	
	public int _x;
	public int _y;
	
	SketchPoint(int x, int y) {
		_x = x;
		_y = y;
	}
	
}
