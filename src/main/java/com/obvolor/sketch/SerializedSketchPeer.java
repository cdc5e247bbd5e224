package com.obvolor.sketch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Vector;

/**
    This class is called when you send a SketchCommand to another peer.
*/
public class SerializedSketchPeer implements SketchPeer
{
    /**
     * Used whenever the peer gives no port, including when the URL cannot be parsed or resolved.
     */
    int _peerPort = State.DEFAULT_PORT;

    InetAddress _peerAddress = null;

    SenderThread _senderThread;

    Vector _commandQueue = new Vector();

    /**
     * Shared by the sender thread and sendCommand. Once it goes above MAX_SOCKET_RETRY,
     * sendCommand throws for this peer.
     */
    int _socketExceptionRetryCount = 0;

    /**
     * With 3, the fourth SocketException in a row stops the sender thread. A successful send
     * resets the count to zero.
     */
    final static int MAX_SOCKET_RETRY = 3;

    /**
        Construct a SerializedSketchPeer using the port number and InetAddress to use.

        @param port network port number
        @param address target
    */
    SerializedSketchPeer(int port, InetAddress address)
    {
        _peerPort = port;
        _peerAddress = address;
    }

    /**
        Construct a SerializedSketchPeer using the base URL.

        Exceptions are caught. Just print out the error message for now.

        @param baseURL url of the target.
    */
    SerializedSketchPeer(String baseURL)
    {
        try {
            if (!baseURL.startsWith("http://"))
                baseURL = "http://" + baseURL;
            URL peerURL = new URL(baseURL);
            // a URL with no port keeps the default one
            if (peerURL.getPort() != -1)
                _peerPort = peerURL.getPort();
            _peerAddress = InetAddress.getByName(peerURL.getHost());
        } catch (IOException e) {
            _peerPort = State.DEFAULT_PORT;
            _peerAddress = null;
            System.err.println("SerializedSketchPeer::init(url) " + e);
        }
    }

    /**
        Add a command to the _commandQueue and do notify.
    */
    void addCommand(SketchCommand command)
    {
        // notifyAll wakes the sender thread waiting on this same queue in run, so the lock must be
        // the queue itself.
        synchronized(_commandQueue) {
            _commandQueue.addElement(command);
            _commandQueue.notifyAll();
        }
    }

    /**
        This thread is constructed for each remote peer.
        It dispatch all commands in the _commandQueue.

        If any exception happens, it may retry up to 3 times.
        If still cannot be sent, the target will be considered dead.
    */
    static class SenderThread extends Thread
    {
        Socket _client;
        private final SerializedSketchPeer _peer;
        volatile boolean _stop;

        /**
         * The first command is queued before the thread starts, so run finds it without waiting.
         */
        SenderThread(SerializedSketchPeer peer, SketchCommand command)
        {
            _peer = peer;
            _client = null;
            _stop = false;
            peer._commandQueue.addElement(command);
        }

        /**
          Get a reference to this client's socket connection.
        */
        Socket getSocket()
        {
            return _client;
        }


        /**
         * A command is only peeked, never taken, until the peer answers. A failed send leaves it
         * at the head and it is sent again, so order is kept.
         */
        public void run()
        {
            SketchCommand c = null;
            BufferedReader br;

            if (_peer._commandQueue == null) return;

            while(!_stop) {
                synchronized (_peer._commandQueue) {
                    while(_peer._commandQueue.size() < 1){
                        try {
                            _peer._commandQueue.wait();
                        } catch (InterruptedException e){
                        }
                    }
                    // There is exactly one element or more here, so firstElement cannot throw.
                    c = (SketchCommand) _peer._commandQueue.firstElement();
                }
                try {
                    if (_peer._peerAddress == null)
                        _peer._peerAddress = InetAddress.getLocalHost();
                    if (!_stop) { // Don't bother creating socket if we want to stop.
                       if (_client == null)
                           _client = new Socket(_peer._peerAddress,_peer._peerPort);
                       // Each command gets a fresh ObjectOutputStream and so its own stream
                       // header. This matches the service, which opens a new ObjectInputStream per
                       // connection.
                       ObjectOutputStream objStream = new ObjectOutputStream(_client.getOutputStream());
                       objStream.writeObject(c);
                       objStream.flush();
                       // Wait for the peer's reply line; its content is ignored.
                       br = new BufferedReader(new InputStreamReader(_client.getInputStream()));
                       String returnMessage;
                       returnMessage=br.readLine();
                       // A null reply means the peer closed without answering. The command stays
                       // queued and is sent again on the next pass.
                       if (returnMessage != null) {
                           synchronized(_peer._commandQueue) {
                               _peer._commandQueue.removeElement(c);
                           }
                           // reset retry count to zero after a successful send.
                           _peer._socketExceptionRetryCount = 0;
                       }
                    }
                } catch (NullPointerException e) {
               } catch (SocketException e) {
                   // The socket is closed and nulled below so the next pass reconnects from
                   // scratch.
                   _peer._socketExceptionRetryCount ++; // Allow 3 retries.
                   if (_peer._socketExceptionRetryCount > MAX_SOCKET_RETRY) {
                        _stop = true;
                   }

                    // In case client is not null
                    try {
                        _client.close();
                        _client = null;
                    } catch (Exception e2) {
                    }
               } catch (IOException e) {
                    // Any other IOException stops the thread at once. The count is set to the
                    // limit, not above it, so the next sendCommand starts a new thread instead of
                    // throwing.
                    _peer._socketExceptionRetryCount = MAX_SOCKET_RETRY;
                    _stop = true;
                    // In case client is not null
                    try {
                        _client.close();
                        _client = null;
                    } catch (Exception e2) {
                    }
                    break;
                }

            }
        }
   }

    /**
     * Reuses a running sender thread. A stopped or absent one is replaced by a new low-priority
     * thread that starts with this command.
     */
    public void sendCommand(SketchCommand command) throws SketchException
    {
        if (_socketExceptionRetryCount > MAX_SOCKET_RETRY)
            throw new SketchException(this);

        if (_senderThread != null && !_senderThread._stop) {
            addCommand(command);
        } else {
            _senderThread = new SenderThread(this,command);
            _senderThread.setPriority(Thread.MIN_PRIORITY);
            _senderThread.start();
        }

    }

    /**
    * Do I refer to the same peer as other peer?
    * Two peers are equal if and only if their port number and address are equal.
    *
    * @param other (Peer) The other peer.
    * @return true if I refer to the same peer as other peer
    */
    public boolean equals(Object other)
    {
        // Peers match on port and address; two null addresses count as equal.
        if (other instanceof SerializedSketchPeer) {
            SerializedSketchPeer otherSketchPeer = (SerializedSketchPeer)other;
            if (otherSketchPeer._peerPort == _peerPort
                     && (otherSketchPeer._peerAddress == null ? _peerAddress == null
                         : otherSketchPeer._peerAddress.equals(_peerAddress)))
                return true;
        }
        return false;
    }

    public String getHost()
    {
        return _peerAddress.getHostAddress();
    }

    public int getPort()
    {
        return _peerPort;
    }

    /**
        @return inputStream from the remote peer, or null
    */
    public InputStream getInputStream() throws IOException
    {
        // Returns null before the first connection and after a failure has dropped the socket.
        if (_senderThread != null && _senderThread.getSocket() != null)
            return _senderThread.getSocket().getInputStream();
        else
            return null;
    }

    public String toString()
    {
        // Concatenating with "" lets a null address print as "null".
        return "" + _peerAddress + ":" + _peerPort;
    }
}
