package com.obvolor.sketch;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;

/**
<p>
SketchCommandQueue is a queue of commands that are sorted by their timestamps.
That is to say, when a new command is appended to this queue, it will automatically
be appended to its corresponding position to ensure its element is ordered.
</p>
<p>
SketchCanvas can only ask for the elements stored within this queue.
</p>
*/
public class SketchCommandQueue
{
    Vector _queue = new Vector();

    SketchCommandQueue()
    {
    }

    /**
        Insert a command at its position, keeping the queue ordered by compareTo;
        commands with equal timestamps stay in the order they came, so a file opens as it was saved.
    */
    public synchronized void addElement(SketchCommand command)
    {
        // Scans back from the end, so in-order arrivals cost one comparison. With stamps 1 3 5,
        // inserting 4 lands after 3 (1 3 4 5), and inserting 3 lands after the existing 3.
        int size = _queue.size();
        SketchCommand nextCommand;

        while(size > 0) {
            nextCommand = (SketchCommand) _queue.elementAt(size-1);

            if (nextCommand.compareTo(command) <= 0) {
                _queue.insertElementAt(command, size);
                break;
            }
            -- size ;
        }

        // Reached when the queue is empty or every element compares above the command.
        if (size == 0)
            _queue.insertElementAt(command, 0);
    }

    /**
        The element might need casting.
    */
    public synchronized Object elementAt(int index)
    {
        return _queue.elementAt(index);
    }

    public void removeElementAt(int index)
    {
        _queue.removeElementAt(index);
    }

    public synchronized int size()
    {
        return _queue.size();
    }


    /**
        remove all elements.
    */
    public void removeAllElements()
    {
        _queue.removeAllElements();
    }

    /**
        Returns a string consisting of timestamps.
    */
    public String toString()
    {
        SketchCommand command;
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i < _queue.size(); i++) {
            command = (SketchCommand) _queue.elementAt(i);
            buffer.append(" " + command.getTimestamp());
        }
        return buffer.toString();
    }

    /**
    * Send all the commands in the queue to all the peers.
    */
    void sendAllCommand()
    {
        // Commands are forwarded in queue order.
        SketchSender sender = SketchSender.getInstance();
        for (int i = 0; i < _queue.size(); i++) {
            sender.sendCommandToOtherPeers((SketchCommand)_queue.elementAt(i));
        }
    }

    /**
    * Users can save their current work to disk as a SVG file.
    *
    * @param path is the filename that the user wants to save to.
    * @return false when the file could not be written.
    */
    public synchronized boolean saveAs(String path)
    {
        try {
            PrintWriter out = new PrintWriter(new FileOutputStream(path));
            // An empty queue writes an empty file. The header comes from the first command, which
            // must be an AbstractSketchCommand.
            if (_queue.size() > 0) {
                // Print out the SVG header.
                out.println(((AbstractSketchCommand)_queue.elementAt(0)).getSvgHeader());
	        for (int i=0; i < _queue.size(); i ++)
            	    out.println(((SketchCommand)_queue.elementAt(i)).toSaveString());
        	out.println("</svg>\n");
            	out.flush();
            }
            out.close();
            // PrintWriter keeps its write errors to itself: ask for them.
            return !out.checkError();
        } catch (IOException e) {
            System.err.println(e);
            return false;
        }
    }

    public synchronized void loadFrom(String path,SketchFactory sketchFactory)
    {
        BufferedReader in = null;
        try {
            String line;
            in = new BufferedReader(new FileReader(path));
            // the stored commands go only once the file opens
            removeAllElements();
            line = in.readLine();
            while(line != null) {
                if (!"".equals(line)) {
                    StringReader reader = new StringReader(line);
                    // A new parser per line, so one line's state cannot leak into the next.
                    SketchParser sketchParser = new SketchParser(sketchFactory,null);
                    sketchParser.parseFrom(reader);
                    SketchCommand command = sketchParser.getCommand();
                    // Strokes drawn next come after the loaded ones.
                    State.getInstance().setTimestamp(command.getTimestamp());
                    addElement(command);
                }
                line = in.readLine();
            }
        } catch (IOException e) {
            // An error partway through keeps the commands already read.
            System.err.println(e);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
    }
}
