package com.obvolor.sketch;

import java.util.Vector;

/**
 * SketchSender
 * 
 * broadcasts sketch commands to peers
 */

public class SketchSender {

    Vector _peers = new Vector(); // all other incl. localhost
    private static SketchSender _myself = null;

    /**
     * Created on first call and reused afterwards.
     */
    public static SketchSender getInstance() {
        if (_myself == null) {
            _myself = new SketchSender();
        }
        return _myself;
    }

    /**
     * Duplicates are found with the peers' equals, which for SocketSketchPeer compares port and
     * address; a duplicate is not added and false is returned.
     */
    public boolean addPeer(SketchPeer p) {

        int i;
        for (i = 0; i < _peers.size(); i++) {
            if (((SketchPeer) _peers.elementAt(i)).equals(p)) {
                return false;
            }
        }
        
        _peers.addElement(p);
        
        return true;
    }

    public void clearPeers() {
        _peers.removeAllElements();
    }

    public void sendCommandToPeers(SketchCommand sc, boolean all) {

        int i;
        
        for (i = 0; i < _peers.size(); i++) {
            
            try {
                SketchPeer p = (SketchPeer) _peers.elementAt(i);

                // the localhost peer on our own port only gets the command when "all" is set
                if ("127.0.0.1".equals(p.getHost())  
                     && p.getPort() == State.getInstance().getPort()) {
                if (all) {
                    p.sendCommand(sc);
                }
            } else {
                p.sendCommand(sc);
            }
                } catch (SketchException e) {
                    System.err.println("Peer is removed:" + e);
                    SketchPeer errorPeer = e.getErrorPeer();
                    _peers.removeElement(errorPeer);
                    // the next peer has moved into this slot
                    i--;
                    PeerPage peerPage = PeerPage.getInstance();
                    peerPage.removePeerFromList(errorPeer.getHost(), ""
                            + errorPeer.getPort());
                }
            }
    }
            
    public void sendCommandToPeers(SketchCommand sc) {
        sendCommandToPeers(sc, true);
    }

    /*
     * Sends command to peers except localhost:port peer
     */

    public void sendCommandToOtherPeers(SketchCommand sc) {
        sendCommandToPeers(sc, false);
    }

    public String[] getKnownHosts() {

        String[] hosts;
        Vector allHosts = new Vector();

        for (int i = 0; i < _peers.size(); i++) {
            SketchPeer p = (SketchPeer) _peers.elementAt(i);
            String hostName;

            hostName = p.getHost() + ":" + p.getPort();
      // skip localhost addresses
                        if(!hostName.startsWith("127.0.0.") && !hostName.startsWith("localhost"))
                allHosts.addElement(hostName);
        }
        hosts = new String[allHosts.size()];
        allHosts.copyInto(hosts);
        return hosts;

    }

}
