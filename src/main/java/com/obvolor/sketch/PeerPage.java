/*
 * Builds a single panel where the user enters a host and port for sketch peers, registers each as
 * a SocketSketchPeer with SketchSender, and lists them as host:port strings. Enter in either text
 * field calls addPeerToList, while the buttons report to the passed ActionListener. searchPeers
 * scans the network given by the first three dotted parts of the host field, and each positive
 * scanUpdate adds the found host. The list keeps blank strings as free slots that adding fills and
 * removing compacts, so getItems may return empty entries.
 */
package com.obvolor.sketch;

import com.obvolor.portscan.PortScanObserver;
import com.obvolor.portscan.PortScanner;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.util.StringTokenizer;

class PeerPage extends Container implements PortScanObserver {

    private ActionListener _act;
    /**
     * Created by the first getInstance(ActionListener) call; any listener passed to later calls is
     * ignored.
     */
    private static PeerPage _myself = null;

    TextField _txtHost;
    TextField _txtPort;
    List _peerList;
    PortScanner _portscanner;

    static PeerPage 
    getInstance(ActionListener al) {
	if (_myself == null) {
	    _myself = new PeerPage(al);
	}

	return _myself;
    }

    /**
     * Returns null until getInstance(ActionListener) has built the page.
     */
    static PeerPage
    getInstance() {
	if (_myself == null) {
	    return null;
	}

	return _myself;
    }

    /**
     * One handler is shared by both text fields, so Enter in either adds the host and port
     * currently typed.
     */
    static class KeyHandler extends KeyAdapter {

        private final PeerPage page;

        KeyHandler(PeerPage page) {
            this.page = page;
        }

        public void keyTyped(KeyEvent e) {
            switch(e.getKeyChar()) {
                case '\n':
                    page.addPeerToList();
                    break;
                default:
                    break;
            }
        }
    }

    private PeerPage(ActionListener al) {
	_act = al;

        KeyHandler kh = new KeyHandler(this);

        Label titleLabel = new Label("Add Neighbors");
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 12));

	Label hostLabel = new Label("IP Address:  ");
	Label portLabel = new Label("Port:");
	Button addButton = new Button("Add");
	Button searchButton = new Button("Search");
	_txtHost = new TextField("127.0.0.1");
	_txtPort = new TextField(""+State.getInstance().getPort());
        _txtHost.addKeyListener(kh);
        _txtPort.addKeyListener(kh);
	Label listLabel = new Label(" ");
	_peerList = new List(10);
	Button doneButton = new Button("Done");
        doneButton.setActionCommand("PeerPageDone");

	searchButton.setActionCommand("SearchPeers");
	// Add has no action command set, so AWT reports its label "Add" to the listener, while Done
	// and Search carry explicit commands.
	addButton.addActionListener(_act);
	doneButton.addActionListener(_act);
	searchButton.addActionListener(_act);

	Container cPage = new Panel();
	setLayout(new BorderLayout());

	// Format the Neighbor choosing panel.
        add(titleLabel, BorderLayout.NORTH);

	GridBagLayout gbln = new GridBagLayout(); 
	GridBagConstraints gbcn = new GridBagConstraints();
	cPage.setLayout(gbln);

	gbcn.fill = GridBagConstraints.HORIZONTAL;
	gbcn.weightx = 0.9; gbcn.weighty = 1.0;
	gbcn.gridx = 0; gbcn.gridy = 0;
	gbln.setConstraints(hostLabel, gbcn);
	cPage.add(hostLabel);

	// REMAINDER makes each text field take the rest of its row after the label in column 0.
	gbcn.gridx = 1; gbcn.gridy = 0; gbcn.gridwidth = GridBagConstraints.REMAINDER;
	gbln.setConstraints(_txtHost, gbcn);
	cPage.add(_txtHost);

	gbcn.gridx = 0; gbcn.gridy = 1; gbcn.gridwidth = 1;
	gbln.setConstraints(portLabel, gbcn);
	cPage.add(portLabel);

	gbcn.gridx = 1; gbcn.gridy = 1; gbcn.gridwidth = GridBagConstraints.REMAINDER;
	gbln.setConstraints(_txtPort, gbcn);
	cPage.add(_txtPort);

	gbcn.gridx = 0; gbcn.gridy = 2; gbcn.gridwidth = 2;
	gbln.setConstraints(searchButton, gbcn);
	cPage.add(searchButton);

	gbcn.gridx = 2; gbcn.gridy = 2; gbcn.gridwidth = 2;
	gbln.setConstraints(addButton, gbcn);
	cPage.add(addButton);

	gbcn.gridx = 0; gbcn.gridy = 3; 
	gbcn.gridwidth = 4; gbcn.gridheight = GridBagConstraints.REMAINDER;
	gbln.setConstraints(_peerList, gbcn);
	cPage.add(_peerList);

	add(doneButton, BorderLayout.SOUTH);
	add(cPage, BorderLayout.CENTER);

	InetAddress loopback = null;
	try {
	    loopback = InetAddress.getByName(_txtHost.getText());
	} catch(java.io.IOException e) {
	    System.err.println("PeerPage::init " + e);
	}
	// Replaces the typed name with its resolved numeric form before it is listed.
	_txtHost.setText(loopback.getHostAddress());
	// Adds the default host and port as the first entry, before the blank slots are appended below
	// it.
	addPeerToList();

	_peerList.setSize(235, 97);
	// Five blank rows act as free slots; addPeerToList appends once they are filled.
	_peerList.add("");
	_peerList.add("");
	_peerList.add("");
	_peerList.add("");
	_peerList.add("");

	validate();
	setSize(235, 292);
    }

    void addPeerToList() {
	if (_txtHost == null || _txtPort == null) {
	    return;
	}

	addPeerToList(_txtHost.getText(), _txtPort.getText());
    }

    void addPeerToList(String host, String port) {
	String peerString = host + ":" + port;
	InetAddress ia = null;
        // Used when the port text is not an integer. The host has already resolved by then, since
        // the lookup runs before parsing.
        int hostport = State.DEFAULT_PORT;

	try {
	    ia = InetAddress.getByName(host);
            hostport = Integer.parseInt(port);
	}
	catch (java.io.IOException e) {
	    // an address that does not resolve is neither sent to nor listed
	    System.err.println("In PeerPage, new peer" + e);
	    return;
	}
        catch (java.lang.NumberFormatException e) {
            hostport = State.DEFAULT_PORT;
        }

	// The peer is given to the sender before the duplicate check, so a host already listed is
	// still passed to addPeer again.
	SocketSketchPeer ssp = new SocketSketchPeer(hostport, ia);
	SketchSender.getInstance().addPeer(ssp);

	// Get rid of the default loopback entry since we are now
	// addressing another machine.
	removePeerFromList("127.0.0.1", ""+hostport);
        String[] curList = _peerList.getItems();

	// If this peer address and port is already in the list, stop.
	for (int i = 0; i < curList.length; ++i) {
	    if (peerString.equals(curList[i])) {
		return;
	    }
	}

	// Find a blank spot, or append where none is left.
	for(int i=0; i < curList.length; i++) {
	    if ("".equals(curList[i])) {
		_peerList.replaceItem(peerString, i);
		return;
	    }
	}
	_peerList.add(peerString);
    }

    void removePeerFromList(String host, String port) {
	String peerString = host + ":" + port;

	// Need to catch exception in case not present.
	try {
	    _peerList.remove(peerString);
	}
	catch (IllegalArgumentException e) {
	    ;
	}

	String[] curList = _peerList.getItems();

        // Move entries from the end of the list into blank spots.
        int lastSpot = curList.length-1;
        // For each blank at k, the last non-blank item at lastSpot moves into k and leaves a blank
        // behind. For example, [a, "", b] becomes [a, b, ""]. The loop stops once that item lies
        // at or before k.
        for (int k = 0; k < curList.length; k++) {
            if ("".equals(curList[k])) {
                while (lastSpot >= 0 && "".equals(curList[lastSpot])) {
                   lastSpot--;
                }
                if (lastSpot > 0) {
                    if (lastSpot <= k) {
                        // end of list
                        return;
                    }
                    else {
                        // swap
                        _peerList.replaceItem(curList[lastSpot], k);
                        _peerList.replaceItem("", lastSpot);
                    }
                }
                else {
                    return;
                }
            }
        }
    }

    void searchPeers() {

	// a search already running stops first
	stopSearchPeers();

	_portscanner = new PortScanner(this);

	// Scan the network made of the first three parts of the host address.
	StringTokenizer sa = new StringTokenizer(_txtHost.getText(), ".");
	StringBuffer prefix = new StringBuffer();


        for(int k = 0; sa.hasMoreTokens() && k < 3; k++) {
	    prefix = prefix.append(sa.nextToken()).append(".");
	}

	_portscanner.scanHostsForPort(prefix.toString(), 
                                      State.getInstance().getPort());
    }

    void stopSearchPeers() {

	if (_portscanner == null) {
	    return;
	}

	_portscanner.stopScan();
    }

    /**
     * Only hosts reported with status true are added; synchronized serializes reports on this
     * page's monitor.
     */
    public synchronized void scanUpdate(String hostname, int portNumber, boolean status) {

	if(status) {
	    addPeerToList(hostname, ""+portNumber);
	}
    }

    /**
     * Refreshes only the port field from State; the host field and the list are left as they are.
     */
    void synchronizeState() {
        _txtPort.setText("" + State.getInstance().getPort());
    }

    /**
     * Also clears the blank slots, so later adds append instead of filling slots.
     */
    void resetPeerList() {
        _peerList.removeAll();
    }
}
