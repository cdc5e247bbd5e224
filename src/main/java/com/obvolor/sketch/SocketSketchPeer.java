/*
 * Sends commands to one host and port through a queue and a background SenderThread. sendCommand
 * starts a new thread when none is running; otherwise it appends to the queue and wakes the
 * thread. The thread sends the head of the queue as a form POST on a reused socket and removes it
 * only once a reply line arrives, so a failed send retries the same command. Failures feed a
 * shared retry count; once that count passes MAX_SOCKET_RETRY, sendCommand throws SketchException,
 * which SketchSender uses to drop the peer.
 */
package com.obvolor.sketch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * SocketSketchPeer
 *
 * Peer for sending SketchCommands to a (remote) sketch-enabled app
 * 
 */

public class SocketSketchPeer
	implements SketchPeer {
	
	int _peerPort = State.DEFAULT_PORT;
	InetAddress _peerAddress = null;
	SenderThread _senderThread;
	Vector _commandQueue = new Vector();
	int _socketExceptionRetryCount = 0;
	static final int MAX_SOCKET_RETRY = 3;
	
	SocketSketchPeer (int port, InetAddress address) {
		_peerPort = port;
		_peerAddress = address;
	}
	
	SocketSketchPeer(String url) {
		try {
			URL peerURL = new URL(url);
			// a URL with no port keeps the default one
			if (peerURL.getPort() != -1)
				_peerPort = peerURL.getPort();
			_peerAddress = InetAddress.getByName(peerURL.getHost());
		} catch (IOException e) {
			_peerPort = State.DEFAULT_PORT;
			_peerAddress = null;
			System.err.println("SocketSketchPeer::init(url) " + e);
		}
	}
	
	void addCommand(SketchCommand sc) {
        synchronized(_commandQueue) {
	        _commandQueue.addElement(sc);
	        _commandQueue.notifyAll();
        }
	}


	/**
	 * the sender thread does the sending ONE command a time,
	 * then retries the next time
	 *
	 *
	 */
       class SenderThread extends Thread {
		Socket _client;
		volatile boolean _stop;
		
		/**
		 * The first command is added before the thread starts, so it needs no lock or wakeup; the
		 * thread finds it on its first pass.
		 */
		SenderThread(SocketSketchPeer sp, SketchCommand sc) {
			_client=null;
			_stop=false;
			// insert at least one command so 
			// loop will send something
			sp._commandQueue.addElement(sc);
		}
		
		Socket getSocket() {
			return _client;
		}
		
		public void run() {
		
		String stringRes;

		BufferedWriter out;
		
		if (_commandQueue == null)
			return;

		/**
		 * outer loop will only end if exception occurs
		 */
		outer_loop:

		while(!_stop)
		{
			SketchCommand sc = null;
			synchronized(_commandQueue) {
				while(_commandQueue.size() < 1) {
				    try {
				        _commandQueue.wait();
				    } catch (InterruptedException e) {
				        // continue
				    }
				}
				// The head is read but left in the queue; only a reply removes it.
				sc = (SketchCommand)_commandQueue.firstElement();
			}
				try {
					// localhost
					if (_peerAddress == null)
						_peerAddress = InetAddress.getLocalHost();
					
					if(!_stop) {
						if (_client == null) {
							_client = new Socket(_peerAddress, _peerPort);
						}
						
						String tempURL[] = new String[1];
						tempURL[0] = URLEncoder.encode(sc.toString());
					
						int size = 0;
						// Content-Length counts the 14 characters of "sketchcommand=" plus the
						// encoded command, so 100 encoded characters give 114.
						size += "sketchcommand=".length();
						for (int i = 0; i < 1; i++) {
							size += tempURL[i].length();
						}
						
						out = new BufferedWriter(new OutputStreamWriter(_client.getOutputStream()));
						
						// The leading blank line does no harm, because SketchService skips blank
						// lines before a request.
						out.write("\r\n");
						out.write("POST http://" 
								+ SocketSketchPeer.this.getHost()+ ":" 
								+ SocketSketchPeer.this.getPort() + " HTTP/1.1\r\n");
						out.write("Host: " + SocketSketchPeer.this.getHost()+ ":" 
								+ SocketSketchPeer.this.getPort() + "\r\n");
						out.write("Content-Type: application/x-www-form-urlencoded\r\n");
						out.write("Content-Length: " + size +"\r\n\r\n");
						
						
						out.write("sketchcommand=");
						
						for (int i = 0; i < 1; i++) {
							out.write(tempURL[i]);
						}

						out.flush();
						
						BufferedReader in;
						in = new BufferedReader(new InputStreamReader(_client.getInputStream()));
						
						stringRes = in.readLine();

						// A null reply leaves the command queued for the next pass, and only a
						// reply resets the retry count.
						if(stringRes != null) {
							// remove from queue
							synchronized(_commandQueue) {
								_commandQueue.removeElement(sc);
							}
							_socketExceptionRetryCount = 0;
						}
					}
				}catch(NullPointerException e ){
					continue outer_loop;
				}catch(SocketException e ){
					// The fourth SocketException without a reply in between stops the thread, and
					// from then on sendCommand throws; earlier ones close the socket so the next
					// pass reconnects.
					if ((++_socketExceptionRetryCount) > MAX_SOCKET_RETRY)
						_stop = true;
					try {
						_client.close();
						_client = null;
					} catch (Exception f) {}
					continue outer_loop;
				}catch(IOException e ){
					// too serious to ignore this problem;
					_socketExceptionRetryCount = MAX_SOCKET_RETRY;
					_stop = true;
					try {
						_client.close();
						_client = null;
					} catch (Exception f) {}
					continue outer_loop;
				}
			}
		}
	}

	public void sendCommand(SketchCommand sc) throws SketchException {
	
		if (_socketExceptionRetryCount > MAX_SOCKET_RETRY)
			throw new SketchException(this);
			
		// if worker doesnt exist or has stopped
		if (_senderThread == null || _senderThread._stop ) {
			_senderThread = new SenderThread(this, sc);  // insert at least one command
            _senderThread.setPriority(Thread.MIN_PRIORITY);  // send when no UI work to do
			_senderThread.start();
		}else{
			// add to queue
			addCommand(sc);
		}
	}
	
	public boolean equals(Object obj) {
		SocketSketchPeer peer_obj = null;
		
		if (obj instanceof SocketSketchPeer) {
			peer_obj = (SocketSketchPeer) obj;
		} else {
			return false;
		}
		
		// Peers match on port and address, with two null addresses counting as equal.
		if (!(peer_obj._peerPort == this._peerPort)) {
			return false;
		}
		
		if (peer_obj._peerAddress == null ? this._peerAddress != null
				: !peer_obj._peerAddress.equals(this._peerAddress)) {
			return false;
		}
		
		return true;
	}
	
	public String getHost() {
		return _peerAddress.getHostAddress();
	}

	public int getPort() {
		return _peerPort;
	}

	/**
	 * Null until a sender thread has opened its socket.
	 */
	public InputStream getInputStream() throws IOException {
		if (_senderThread == null || _senderThread.getSocket() == null)
			return null;

		return _senderThread.getSocket().getInputStream();
	}
	
	public String toString() {
		return "" + _peerAddress + ":" + _peerPort;
	}
}
