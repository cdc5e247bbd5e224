package com.obvolor.portscan;

/**
 * PortScanObserver
 *
 * Is told of every host a PortScanner tried.
 */
public interface PortScanObserver {

    /**
     * @param status true where the port answered
     */
    public void scanUpdate(String hostname, int portNumber, boolean status);
}
