package com.obvolor.portscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class PortScannerTest {

    @Test
    public void aScanReportsEveryHostAndFindsTheOneThatListens() throws Exception {
        ServerSocket listening = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Hashtable<String, Boolean> seen = new Hashtable<String, Boolean>();
        PortScanner scanner = new PortScanner((host, port, status) -> seen.put(host + ":" + port, status));
        scanner.scanHostsForPort("127.0.0.", listening.getLocalPort());
        scanner.join(60000);
        assertEquals(254, seen.size());
        assertEquals(Boolean.TRUE, seen.get("127.0.0.1:" + listening.getLocalPort()));
        assertEquals(Boolean.FALSE, seen.get("127.0.0.2:" + listening.getLocalPort()));
        assertEquals(Boolean.FALSE, seen.get("127.0.0.254:" + listening.getLocalPort()));
        listening.close();
    }

    @Test(timeout = 10000)
    public void aScanRunsInTheBackgroundAndStopScanEndsIt() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        Hashtable<String, Boolean> seen = new Hashtable<String, Boolean>();
        PortScanner scanner = new PortScanner((host, port, status) -> {
            seen.put(host, status);
            try {
                held.await();
            } catch (InterruptedException e) {
            }
        });
        // The first report waits until the test goes on: the scan must not hold up its caller.
        scanner.scanHostsForPort("127.0.0.", 9);
        scanner.stopScan();
        held.countDown();
        scanner.join();
        assertTrue(seen.size() <= 1);
    }
}
