/*
 * Listens on one port in its own thread and hands each accepted connection to a new low-priority
 * SketchService thread. The constructor binds the port and starts the thread itself. close sets
 * the stop flag and then connects to the port, so the blocked accept returns and the loop can see
 * the flag.
 */
package com.obvolor.sketch;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

public class SketchServer extends Thread {
	
	ServerSocket _serverSocket;
	SketchReceiver _receiver;
	SketchFactory _factory;
	volatile boolean _closed = false;
	
	SketchServer(int port, SketchReceiver receiver,
				 SketchFactory factory) {
		
		boolean done = false;
		int retries = 0;
		// A port in use is retried up to five times, a second apart; after the last failure, or
		// after any other IOException, no thread is started and the socket stays null, so getPort
		// reports DEFAULT_PORT.
		while (!done && retries < 5) {
			try {
				_serverSocket = new ServerSocket(port);
				_receiver = receiver;
				_factory = factory;
				start();
			} catch (BindException e) {
				retries++;
				System.err.print("In use:" + e);
				System.err.println(" Retry#" + retries);
				try {
					sleep(1000);
				} catch (InterruptedException f) {
				}
				continue;
			} catch (IOException e) {
				System.err.println("When starting server, " + e);
			}
			done = true;
		}
	}
        
        void close() throws IOException {
                _closed = true;
                // wake the blocked accept(), so that run() closes the socket
                new Socket("127.0.0.1", getPort()).close();
        }
	
	int getPort() {
		if (_serverSocket == null)
			return com.obvolor.sketch.State.DEFAULT_PORT;
		return _serverSocket.getLocalPort();
	}
	
	public void run() {
		try {
			while (!_closed) {
				Socket sock = _serverSocket.accept();
				SketchService s = new SketchService(sock, _receiver, _factory);
				s.setPriority(Thread.MIN_PRIORITY);
				s.start();
			}
                        _serverSocket.close();
                        sleep(2000);
		} catch (IOException e) {
			System.err.println("SketchServer: When listening," + e);
			// Any accept failure ends the whole process.
			System.exit(0);
		} catch (InterruptedException e) {
                        System.err.println("SketchServer: When closing," + e);
                }
	}
}
