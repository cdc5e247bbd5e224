/*
 * Process-wide holder of the drawing settings, the listening port and the latest timestamp,
 * reached through getInstance; every getter and setter is synchronized on the single instance.
 */
package com.obvolor.sketch;

class State{
	
    public static final int DEFAULT_PORT = 50623;
    public static final int DEFAULT_CANVAS_SIZE_X = 235;
    public static final int DEFAULT_CANVAS_SIZE_Y = 292;
    
    /**
     * Milliseconds, as passed to Socket.setSoTimeout by SketchService.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 30000;
    
    public static final int DEBUG_LEVEL = 0;
    public static final int DEBUG_LEVEL_NOBUG = 0;
    public static final int DEBUG_LEVEL_SIMPLEBUGS = 1;
    
	public static final boolean FIX_WINDOW_SIZE_DEVICE = true;

    private int _penSize;
    private int _colorRGB;
    private int _timestamp;
    private String _shape  = "zigzag";
    private int _port = DEFAULT_PORT;
    
    private SketchPoint _canvasSize = new SketchPoint(DEFAULT_CANVAS_SIZE_X, DEFAULT_CANVAS_SIZE_Y);
       
    private static State _myself = null;
        
    /**
     * Created on first call and then reused.
     */
    public static State getInstance() {
        if (_myself == null) {
            _myself = new State();
        }
        return _myself;
    }
        
    private State(){;}
        
    synchronized void setPenSize(int size){
        _penSize = size;
    }
        
    synchronized int getPenSize(){
        return _penSize;
    }
    
    synchronized void setShape(String shape){
        _shape = shape;
    }
        
    synchronized String getShape(){
        return _shape;
    }
    
    synchronized void setColor(int rgb){
        _colorRGB = rgb;
    }
        
    synchronized int getColor(){
        return _colorRGB;
    }
    
    synchronized int getTimestamp() {
    	return _timestamp;
    }
    
    synchronized void setTimestamp(int timestamp) {
    	// The timestamp only grows: a smaller value is ignored, and once the stored value reaches
    	// Integer.MAX_VALUE - 1 it stays there.
    	if (timestamp < _timestamp) return;
		if (_timestamp >= Integer.MAX_VALUE - 1) return;
    	_timestamp = timestamp;
    }
    
    synchronized void setPort(int port) {
    	_port = port;
    }
        
    synchronized int getPort(){
    	return _port;
    }
        
    synchronized String getUrl(){
    	return "http://127.0.0.1:" + _port;
    }
    
    synchronized SketchPoint getCanvasSize(){
    	// Returns the stored point itself, whose public fields the caller can change.
    	return _canvasSize; 
    }
        
    synchronized void setCanvasSize(SketchPoint size){
    	_canvasSize = size;
    }        
}
