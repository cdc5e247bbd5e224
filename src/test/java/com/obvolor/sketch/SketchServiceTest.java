/*
 * Starts a SketchServer on port 30653 that adds each received command to a vector, speaks to it
 * over a raw socket the way a peer would, and checks that once the peer closes, no SketchService
 * thread is left. serviceAlive looks through all live threads for one, and the test polls it every
 * 50 ms for up to five seconds.
 */
package com.obvolor.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

public class SketchServiceTest {

    static boolean serviceAlive() {
        Iterator threads = Thread.getAllStackTraces().keySet().iterator();
        while (threads.hasNext())
            if (threads.next() instanceof SketchService)
                return true;
        return false;
    }

    @Test
    public void aServiceEndsWhenItsPeerCloses() throws Exception {
        SketchFactory factory = AWTSketchFactory.getInstance(null);
        Vector<SketchCommand> received = new Vector<SketchCommand>();
        new SketchServer(30653, received::addElement, factory);

        // A peer sends one command as SocketSketchPeer does, has the answer, and closes.
        Socket peer = new Socket(InetAddress.getByName("127.0.0.1"), 30653);
        // The form field sketchcommand holds an empty command, URL-encoded; URL encoding leaves
        // only ASCII, so the character count used for Content-Length equals the byte count.
        String body = "sketchcommand=" + URLEncoder.encode(factory.getSketchCommandBuilder().getCommand().toString(), "UTF-8");
        Writer out = new OutputStreamWriter(peer.getOutputStream());
        out.write("POST / HTTP/1.1\r\nContent-Length: " + body.length() + "\r\n\r\n" + body);
        out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
        assertEquals("HTTP/1.1 200 OK", in.readLine());
        // The command is already in the vector when the status line arrives.
        assertEquals(1, received.size());
        // the service closes its side once the peer has closed its own
        peer.shutdownOutput();
        // Five seconds at most, so the read below cannot hang if the service never closes.
        peer.setSoTimeout(5000);
        // null is end of stream: the service has closed its side.
        assertEquals(null, in.readLine());
        peer.close();

        long end = System.currentTimeMillis() + 5000;
        while (serviceAlive()) {
            if (System.currentTimeMillis() > end)
                fail("the service still runs after its peer closed");
            Thread.sleep(50);
        }
    }
}
