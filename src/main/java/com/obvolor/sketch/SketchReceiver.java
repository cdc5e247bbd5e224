package com.obvolor.sketch;

/**
 * SketchReceiver
 *
 * Something that receives commands
 * 
 */

public interface SketchReceiver {

	/**
	 * Called from every SketchService thread, so calls may arrive from several threads at once.
	 */
	public void processCommand(SketchCommand sc);
}
