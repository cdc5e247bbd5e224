/*
 * Serves one connection in its own thread, reading requests one after another on the same socket
 * until the peer closes it or it sits idle past State's timeout. Each request is an HTTP-style
 * header block followed by a body, either a raw document or a url-encoded sketchcommand field. The
 * body goes through a fresh SketchParser, and the command's timestamp is offered to State. The
 * receiver then processes the command, and a bare 200 status line is written back.
 */
package com.obvolor.sketch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.Socket;
import java.net.URLDecoder;

class SketchService extends Thread {
	
	private Socket _sock;
	private SketchCommandBuilder _builder;
	private SketchReceiver _receiver;
	private SketchFactory _sketchFactory;

	
	public SketchService(Socket newsock, SketchReceiver receiver,
						 SketchFactory factory) {
		_sock = newsock; _receiver = receiver; _sketchFactory = factory;
	}

	public void run() {
		
		String stringReq, stringRes;
		BufferedReader in;
		BufferedWriter out;

		try {

			in = new BufferedReader(new InputStreamReader(_sock.getInputStream()));

			while(_sock != null && in != null)	{

				_sock.setSoTimeout(com.obvolor.sketch.State.DEFAULT_SOCKET_TIMEOUT);
				
				SketchParser parser = new SketchParser(_sketchFactory, _sock);

				// ignore blank lines
				stringReq = in.readLine();

				while(stringReq != null && stringReq.equals("")) {
					stringReq = in.readLine();
				}
				
				/* read the http headers, keeping only the content length */
				int contentLen = -1;
				// Header names are matched case-sensitively with exactly one space after the
				// colon; with no Content-Length, the body is taken to be the next single line.
				while(stringReq != null && !stringReq.equals("")) {
					if (stringReq.startsWith("Content-Length: ")) {
						contentLen = Integer.parseInt(stringReq.substring(stringReq.indexOf("Content-Length: ") + "Content-Length: ".length()));
					}

					stringReq = in.readLine();
				}
				
				String tempData= "";
				StringReader bodyReader = null;
				
				if (contentLen >= 0) {
					StringBuffer body = new StringBuffer();
					// Reads exactly contentLen characters in chunks of at most 4096: a length of
					// 10000 takes at least three reads, a length of 0 gives an empty body, and an
					// early end of stream keeps what was read.
					char[] cBuff = new char[Math.min(contentLen, 4096)];
					int remaining = contentLen;
					int readSize = 0;
					while (remaining > 0) {
						readSize = in.read(cBuff, 0, Math.min(remaining, cBuff.length));
						if (readSize < 0) {
							break;
						}
						body.append(cBuff, 0, readSize);
						remaining -= readSize;
					}
					tempData = body.toString();
				} else {
					tempData = in.readLine();
				}

				// the peer has closed the connection
				if (tempData == null) {
					break;
				}

				if(tempData.startsWith("sketchcommand=") ||
				   tempData.startsWith("&sketchcommand=")) {
					// Everything after the first = is URL-decoded, so "sketchcommand=%3Csvg"
					// becomes "<svg".
					bodyReader = new StringReader(
							URLDecoder.decode(tempData.substring(tempData.indexOf("=") + 1)));
				} else {
					bodyReader = new StringReader(tempData);
				}
				parser.parseFrom(bodyReader);
				SketchCommand sc = parser.getCommand();
				com.obvolor.sketch.State.getInstance().setTimestamp(sc.getTimestamp());
				// push back the sketch commands
				_receiver.processCommand(sc);
	
				// Send response to client

				out = new BufferedWriter(new OutputStreamWriter(_sock.getOutputStream()));
			
				stringRes="HTTP/1.1 200 OK\r\n";

				out.write(stringRes);
				out.flush();
			}

		}catch(InterruptedIOException e){
			try {
					_sock.close();
					_sock = null;
				} catch(Exception f) {}
		}catch(IOException e ){
			System.err.println("Error in service:" + e);
		} finally {
			// the peer closed, or the service failed: the socket is done with
			try {
				if (_sock != null)
					_sock.close();
			} catch (IOException e) {}
		}
	}

}
