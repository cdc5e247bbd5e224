/*
 * Turns one request body into a SketchCommand: parseFrom fetches a fresh builder from the factory
 * and walks the XML with a kXML pull parser, and getCommand then asks that same builder for the
 * result. Two input shapes are read. One is an svg element whose viewBox and path elements carry
 * the data, handed on to buildPathFrom and buildStyleFrom. The other is a plain tag tree whose x
 * and y text is kept until a closing point or resolution tag uses it.
 */
package com.obvolor.sketch;

import java.io.IOException;
import java.io.Reader;
import java.net.Socket;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

/**
 * SketchParser
 *
 * create a SketchCommand instance via the SketchCommandBuilder based on given reader.
 * svg and xml input are handled.
 */

class SketchParser {

	private Socket _sock = null;
	private SketchCommandBuilder _builder;
	private SketchFactory _sketchFactory;


	SketchParser(SketchFactory factory, Socket sock) {
		_sketchFactory = factory;
		_sock = sock;
	}

	SketchParser(SketchFactory factory) {
		_sketchFactory = factory;
		_sock = null;
	}
	
	/**
	 * Splits the d attribute on spaces; the numbers after M or L fill x and then y, and the next M
	 * or L, or the end of the string, emits the pending pair. Example "M 10 20 L 30 40": the first
	 * M emits nothing, L emits (10,20) and the end emits (30,40). A pair with a negative
	 * coordinate is never emitted, and a token that is not an integer throws NumberFormatException
	 * out of parseFrom.
	 */
	private void buildPathFrom(String pathData) 	{

		if(_builder == null) return;
		
		int prevX =-1, prevY=-1, t=0;
		StringTokenizer st = 
			new StringTokenizer(pathData, " ");

		while(st.hasMoreTokens()) {
			String tok = st.nextToken();

			/* "M", "L" move/lineto command: flush the previous point */
			if("M".equals(tok) ||
			   "L".equals(tok)) {
				t = 0;
				if(prevX >=0 && prevY >= 0) {
					SketchPoint p = new SketchPoint(prevX, prevY);
					_builder.addPoint(p);
				}
				continue;
			}

			int nextValue = Integer.parseInt(tok);
			switch(++t) {
				case 1:
					prevX = nextValue;
					break;
				case 2:
					prevY = nextValue;
					break;
				default:
					/* more than two coordinates for one point */
					System.out.println("buildPathFrom assert fail");
					break;
			}
		}
		
		/* final point */
		if(prevX >=0 && prevY >= 0) {
			SketchPoint p = new SketchPoint(prevX, prevY);
			_builder.addPoint(p);
		}
	}

	private void buildStyleFrom(String style) {
		String target;
		
		// Pen size is only read after a stroke colour is found; "stroke:#ff0000;stroke-width:3"
		// gives colour 0xffff0000 and pen size 3.
		int index = style.indexOf("stroke:#");
		
		if(index < 0)
			return;
		
		// the colour runs to the next semicolon, or to the end
		int end = style.indexOf(";", index);
		target = style.substring(index + "stroke:#".length(),
								 end < 0 ? style.length() : end);
		
		// The hex digits are read as RGB and the top byte is set, so the colour is always fully
		// opaque.
		int color = Integer.parseInt(target, 16) | 0xff000000;
		_builder.setColor(color);
		
		// get Pen Size
		index = style.indexOf("stroke-width:");
		
		if(index < 0)
			return;
		
		end = style.indexOf(";", index);
		target = style.substring(index + "stroke-width:".length(),
								 end < 0 ? style.length() : end);
		int pensize = Integer.parseInt(target);
		_builder.setPenSize(pensize);
	}


	void parseFrom(Reader read) {

		_builder = _sketchFactory.getSketchCommandBuilder();

		Stack tags = new Stack();
		// Last x and y text seen; a closing point or resolution tag uses whatever values are
		// current, so a missing x or y reuses the previous one, or 0 at first.
		int x = 0;
		int y = 0;
		int penSize = 1;

		String remoteUrl = "";

		try {

			XmlParser xmlp = new XmlParser(read);
			if (xmlp == null) {
				return;
			}

			boolean finished = false;

			do {
				ParseEvent pe = xmlp.read();

				switch (pe.getType()) {
					case 64: // start tag
						String tag = pe.getName();
						tags.push(tag);
						if (tag.equals("svg")) {
							// Only the third and fourth viewBox numbers are kept as width and
							// height; "0 0 480 640" gives resolution (480,640), and fewer than
							// four numbers keep the 240 by 320 defaults.
							String value = pe.getAttribute("viewBox").getValue();
							
							int resX = 240;
							int resY = 320;
							int t = 0;
							StringTokenizer st = 
								new StringTokenizer(value, " ");
							while (st.hasMoreTokens()) {
								t++;
								String tok = st.nextToken();
								int val = Integer.parseInt(tok);
								if (t == 3)
									resX = val;
								if (t == 4)
									resY = val;
								
							}
							
							SketchPoint p = new SketchPoint(resX, resY);
							_builder.setResolution(p);
							
						}
						// draw path
						if(tag.equals("path")) {
							String value = pe.getAttribute("d").getValue();
							buildPathFrom(value);
							
							// style, where the path has one
							if (pe.getAttribute("style") != null) {
								value = pe.getAttribute("style").getValue();
								buildStyleFrom(value);
							}

						}

						break;

					case 16: // end tag
						// The tag is popped even when the names differ, and the mismatched end is
						// then skipped without ending the loop.
						tag = (String) tags.pop();
						if (!tag.equals(pe.getName())) {
							System.err.println("Invalid XML");
							break;
						}
						
						if (tag.equals("point")) {
							SketchPoint p = new SketchPoint(x, y);
							_builder.addPoint(p);
						}
						if (tag.equals("resolution")) {
							SketchPoint p = new SketchPoint(x, y);
							_builder.setResolution(p);
						}
						if (tag.equals("svg")) {
							finished = true;
						}
						break;
					case 128: // text content
						try {
							tag = (String) tags.peek();
						} catch (EmptyStackException ese) {
							System.err.println("Empty stack.");
							break;
						}

						if (tag.equals("x")) {
							x = Integer.parseInt(pe.getText());
						}

						if (tag.equals("y")) {
							y = Integer.parseInt(pe.getText());
						}

						if (tag.equals("pensize")) {
							penSize = Integer.parseInt(pe.getText());
							_builder.setPenSize(penSize);
						}
						
						if (tag.equals("color")) {
							int colorRgba = Integer.parseInt(pe.getText());
							_builder.setColor(colorRgba);
						}

						if (tag.equals("timestamp")) {
							int timestamp = Integer.parseInt(pe.getText());
							_builder.setTimestamp(timestamp);
						}
						
						if(tag.equals("message")) {
							String message = pe.getText();
							_builder.addMessage(message);
						}
						
						// The element text is not used: the URL is built from the socket's remote
						// address and local port.
						if (tag.equals("remoteUrl")) {
							String host = "127.0.0.1";
							int port = State.getInstance().getPort();
							remoteUrl = "http://" + host + ":" + port;
							if (_sock != null) {
								host = _sock.getInetAddress().getHostAddress();
								port = _sock.getLocalPort();
								remoteUrl = "http://" + host + ":" + port;
							}
							_builder.setRemoteUrl(remoteUrl);
						}

						if (tag.equals("otherhost")) {
							String host = pe.getText();
							_builder.addOtherHosts(host);
						}
						break;				

					case 8: // end of document
						finished = true;
						break;
					default:
				}

			} while (!finished);

		} catch (IOException e) {
			// return whatever has been parsed so far
			System.err.println("When parsing XML, " + e);
		}
	}

	/**
	 * Valid only after parseFrom, which sets the builder; before that the builder is null.
	 */
	SketchCommand getCommand() {
		return _builder.getCommand();
	}
}
