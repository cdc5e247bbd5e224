package com.obvolor.portscan;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * PortScanner
 *
 * Tries a port on the hosts prefix+1 to prefix+254 in the background.
 */
public class PortScanner extends Thread {

    // Milliseconds a silent host may hold up the scan.
    static final int CONNECT_TIMEOUT = 300;

    private PortScanObserver _observer;
    private String _prefix;
    private int _port;
    private volatile boolean _stopped = false;

    public PortScanner(PortScanObserver observer) {
        _observer = observer;
    }

    /**
     * @param prefix first three parts of an IPv4 address with the dot after them, e.g. "127.0.0."
     */
    public void scanHostsForPort(String prefix, int port) {
        _prefix = prefix;
        _port = port;
        start();
    }

    public void stopScan() {
        _stopped = true;
    }

    public void run() {
        for (int i = 1; i <= 254 && !_stopped; i++) {
            String host = _prefix + i;
            boolean status = false;
            try {
                Socket sock = new Socket();
                try {
                    sock.connect(new InetSocketAddress(host, _port), CONNECT_TIMEOUT);
                    status = true;
                } finally {
                    sock.close();
                }
            } catch (IOException e) {
                // nothing answered
            }
            _observer.scanUpdate(host, _port, status);
        }
    }
}
