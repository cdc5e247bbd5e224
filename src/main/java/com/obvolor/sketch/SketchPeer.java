package com.obvolor.sketch;

import java.io.IOException;
import java.io.InputStream;

/**
 * SketchPeer.java
 *
 * Peer for sending SketchCommands to a (remote) sketch-enabled app
 * 
 */

public interface SketchPeer {

	/**
	 * Throws SketchException when the peer should be dropped; SketchSender then removes it.
	 */
	public void sendCommand(SketchCommand sc) throws SketchException;
	public String getHost();
	public int getPort();
	public InputStream getInputStream() throws IOException;
}
