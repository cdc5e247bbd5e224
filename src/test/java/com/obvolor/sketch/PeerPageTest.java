/*
 * Drives the Neighbors page through its host and port fields and its Add, Search and Done buttons,
 * then checks both the page's list and the sender's peers that result. The page is fetched once
 * after the program starts and is shared by every test, so each test's changes to the list, the
 * peers and the listening port carry over to the tests JUnit runs after it. changePort switches
 * the port through the My Info page. Strokes drawn after Done are checked at neighbours opened on
 * loopback ports, and listens probes a port by connecting to it.
 */
package com.obvolor.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.TextField;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Neighbors page, from the program's start: all on loopback.
 */
public class PeerPageTest {

    /**
     * Set once in start; tests read and write its list and text fields directly.
     */
    static PeerPage _page;

    @BeforeClass
    public static void start() throws Exception {
        Driver.start();
        _page = PeerPage.getInstance();
    }

    /**
     * Takes a fresh snapshot of the list on each call, so every assertion sees the list as it
     * stands then; its toString serves as the failure message.
     */
    static List<String> listed() {
        return Arrays.asList(_page._peerList.getItems());
    }

    @Test
    public void sevenNeighboursAddedByHandAreAllListed() throws Exception {
        // Adding this instance, listed from the start, keeps it listed.
        String self = "127.0.0.1:" + State.getInstance().getPort();
        _page._txtPort.setText("" + State.getInstance().getPort());
        Driver.press(_page, "Add");
        assertTrue(listed().toString(), listed().contains(self));

        // Even i (0, 2, 4, 6) press Add and odd i type Enter in the port field, so both ways of
        // adding are covered, for ports 50700 to 50706.
        for (int i = 0; i < 7; i++) {
            _page._txtPort.setText("" + (50700 + i));
            if (i % 2 == 0)
                Driver.press(_page, "Add");
            else
                Driver.type(_page._txtPort, "\n");
        }
        for (int i = 0; i < 7; i++)
            assertTrue(listed().toString(), listed().contains("127.0.0.1:" + (50700 + i)));

        // A port that is not a number is taken as 50623.
        _page._txtHost.setText("127.0.0.2");
        _page._txtPort.setText("none");
        Driver.press(_page, "Add");
        assertTrue(SketchSender.getInstance()._peers.contains(
                new SocketSketchPeer(50623, InetAddress.getByName("127.0.0.2"))));

        // An address that does not resolve is neither sent to nor listed.
        int peers = SketchSender.getInstance()._peers.size();
        // The peer count taken just above lets the next assertions see that this Add added
        // nothing.
        _page._txtHost.setText("[127.0.0.1");
        Driver.press(_page, "Add");
        _page._txtHost.setText("127.0.0.1");
        assertEquals(peers, SketchSender.getInstance()._peers.size());
        // The port field still holds "none", hence the entry looked for.
        assertFalse(listed().toString(), listed().contains("[127.0.0.1:none"));
        assertFalse(new SocketSketchPeer(50623, InetAddress.getByName("127.0.0.1")).equals(new SocketSketchPeer(50623, null)));
    }

    /** Network/My Info: a new port, which also empties the Neighbors list. */
    static void changePort(int port) throws Exception {
        SetupPage setup = SetupPage.getInstance();
        Driver.menu("My Info");
        // The setup page's first child is taken as the container of its fields.
        Component[] fields = ((java.awt.Container) setup.getComponent(0)).getComponents();
        // Every text field whose text is all digits gets the new port.
        for (int i = 0; i < fields.length; i++)
            if (fields[i] instanceof TextField && ((TextField) fields[i]).getText().matches("[0-9]+"))
                ((TextField) fields[i]).setText("" + port);
        Driver.press(setup, "Done");
        // Returns only once State reports the new port, so callers can rely on it.
        Driver.waitFor("the new port", () -> State.getInstance().getPort() == port);
    }

    @Test
    public void afterAPortChangeNeighboursAreListedAndReached() throws Exception {
        // 30643 differs from the neighbour's 30644, so the stroke has to travel to a separate
        // listener.
        changePort(30643);
        // The vector collects what the neighbour receives; the wait below ends when it holds
        // exactly one command.
        Vector<SketchCommand> neighbour = Driver.neighbour(30644);
        Driver.menu("Neighbors");
        _page._txtPort.setText("30644");
        Driver.press(_page, "Add");
        assertTrue(listed().toString(), listed().contains("127.0.0.1:30644"));
        Driver.press(_page, "Done");
        Driver.stroke(20, 40, 200, 40);
        Driver.waitFor("the stroke at the neighbour", () -> neighbour.size() == 1);
    }

    @Test
    public void aNeighbourThatFailsIsDroppedAndTheNextStillGetsTheStroke() throws Exception {
        Vector<SketchCommand> neighbour = Driver.neighbour(30645);
        Driver.menu("Neighbors");
        // nothing listens on 30646
        _page._txtPort.setText("30646");
        // The dead port goes in first, ahead of the live one, so the stroke must get past its
        // failure to reach 30645.
        Driver.press(_page, "Add");
        _page._txtPort.setText("30645");
        Driver.press(_page, "Add");
        Driver.press(_page, "Done");
        Driver.stroke(20, 40, 200, 40);
        Vector peers = SketchSender.getInstance()._peers;
        // Second-last peer: the 30645 peer was added after the 30646 one.
        SocketSketchPeer failed = (SocketSketchPeer) peers.elementAt(peers.size() - 2);
        // Ends once the retry count has passed the maximum, the point at which the failed peer is
        // given up.
        Driver.waitFor("the failed neighbour given up", () -> failed._socketExceptionRetryCount > SocketSketchPeer.MAX_SOCKET_RETRY);
        // A second stroke after that must still reach the live neighbour, making two in all.
        Driver.stroke(20, 50, 200, 50);
        Driver.waitFor("both strokes at the next neighbour", () -> neighbour.size() == 2);
        assertFalse(listed().toString(), listed().contains("127.0.0.1:30646"));
    }

    static boolean listens(int port) throws Exception {
        try {
            // Opening and closing at once is enough to tell whether a server accepts on the port.
            new Socket("127.0.0.1", port).close();
            return true;
        } catch (ConnectException e) {
            // Only a refused connection means no listener; any other IOException propagates and
            // fails the test.
            return false;
        }
    }

    @Test
    public void aPortChangeAndBackListensOnTheFirstPortOnly() throws Exception {
        // Kept so the program can be set back to it; the last check shows the temporary port was
        // let go.
        int first = State.getInstance().getPort();
        changePort(30654);
        assertFalse(listens(first));
        changePort(first);
        assertTrue(listens(first));
        assertFalse(listens(30654));
    }

    @Test
    public void searchListsTheLoopbackHostsThatAnswer() throws Exception {
        // After a port change both lists are empty; this instance's own server answers on 127.0.0.1,
        // and on the other 127.0.0.x where this machine's loopback takes them.
        changePort(30633);
        Driver.menu("Neighbors");
        _page._txtHost.setText("127.0.0.1");
        Driver.press(_page, "Search");
        SocketSketchPeer self = new SocketSketchPeer(30633, InetAddress.getByName("127.0.0.1"));
        Driver.waitFor("the scan's hosts",
                () -> SketchSender.getInstance()._peers.contains(self) && !listed().isEmpty());
        // Each listed entry must be a 127.0.0.x host on the new port.
        for (String host : listed())
            assertTrue(host, host.matches("127\\.0\\.0\\.[0-9]+:30633"));
        Driver.press(_page, "Done");
    }
}
