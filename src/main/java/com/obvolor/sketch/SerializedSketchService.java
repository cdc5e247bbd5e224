package com.obvolor.sketch;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
    Class is instantiated when a peer connects to me.
    We are listening to incoming SketchCommand objects.
*/
class SerializedSketchService extends Thread
{

    // The client socket.
    private Socket _sock = null;

    private SketchCommandBuilder _builder;

    private SketchReceiver _receiver;

    private SketchFactory _sketchFactory;

    /**
        Constructs a new ServiceThread.
        @param sock the socket connected to the client
        @param receiver command handler.
        @param factory provides the command builder whose graphics are used.
    */
    public SerializedSketchService(
        Socket sock,
        SketchReceiver receiver,
        SketchFactory factory
        )
    {
        _sock = sock;
        _receiver = receiver;
        _sketchFactory = factory;
    }

    /**
    * Handle the service request.
    */
    public void run(){
        try {
            // Time out reads after 30 seconds, the stream header's too.
            _sock.setSoTimeout(com.obvolor.sketch.State.DEFAULT_SOCKET_TIMEOUT);
            // Only classes of this package and of java.lang, java.util and java.awt are read from peers.
            ObjectInputStream inStream = new ObjectInputStream(_sock.getInputStream()) {
                // Every class named in the stream is checked before it is loaded. A rejected name
                // throws InvalidClassException, which the IOException branch below handles.
                protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    if (!isAcceptedClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "class not accepted from peer");
                    return super.resolveClass(desc);
                }
            };

            if ((_sock != null) && (inStream != null)){
                // Exactly one command is read per connection, and the socket is closed after the
                // reply.
                AWTSketchCommand command = (AWTSketchCommand) inStream.readObject();

                // Now, make sure that we have set the appropriate graphic context.
                command.setGraphics(((AWTSketchCommandBuilder)_sketchFactory.getSketchCommandBuilder())._graphics);

                // First, update State timestamp.
                com.obvolor.sketch.State.getInstance().setTimestamp(command.getTimestamp());

                // The command is processed before replying. The reply line is what the sending
                // peer waits for before dropping the command from its queue.
                _receiver.processCommand(command);
                BufferedWriter sockOut = new BufferedWriter(
                    new OutputStreamWriter(_sock.getOutputStream()));


				// The line ends in CRLF so readLine on the peer returns it.
				String response="HTTP/1.1 200 OK\r\n";
                sockOut.write(response);
				sockOut.flush();

				_sock.close();
            }
        } catch (InterruptedIOException e) {
            // Make sure we close socket.
            try {
                _sock.close(); // Request is not valid anymore!
                _sock = null; // Give GC a hint.
            } catch (Exception e2) {
            }
        } catch (IOException e) {
            System.err.println("Error in service:" + e);
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // a rejected or broken request closes its socket too
            try {
                if (_sock != null)
                    _sock.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Array names are stripped of their leading '['. "[[I" is accepted as an array of primitives,
     * and "[Ljava.lang.String;" is checked as "java.lang.String". A name made only of '[' is
     * rejected.
     */
    private static boolean isAcceptedClass(String name)
    {
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[') i++;
        if (i >= name.length()) return false;
        if (i > 0) {
            if (name.charAt(i) != 'L') return true; // array of primitives
            name = name.substring(i + 1, name.length() - 1);
        }
        // This prefix also admits subpackages of this package.
        if (name.startsWith("com.obvolor.sketch.")) return true;
        int dot = name.lastIndexOf('.');
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        // Only these exact packages pass: "java.util.concurrent.X" gives the package
        // "java.util.concurrent" and is rejected. A name with no dot has the package "" and is
        // rejected too.
        return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.awt");
    }
}
