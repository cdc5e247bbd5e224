/*
 * Main window of a network sketch pad. main builds a frame whose one panel uses a card layout to
 * swap between the sketch canvas and the setup, peer and guide pages. It then adds the menus and
 * an overlay strip of pen, shape and color buttons, and starts a server on the port held in State.
 * Menu items, overlay buttons and page Done buttons all send their action command to
 * actionPerformed. That method switches cards, rebuilds the server when the setup port changes, or
 * updates pen size, shape and color in State and asks the canvas to redraw its overlays.
 * Collaborators live in static fields, so the code assumes one frame per process.
 */
package com.obvolor.sketch;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Properties;

public class JSquiggle extends Frame
        implements ActionListener {

    /**
     * Restored by Save when a save succeeds, replacing the failure title.
     */
    static final String TITLE = "JSquiggle 1.0b Network Sketch Pad";
    static JSquiggle _f;
    /**
     * Assigned in the constructor, so _f must be built before main touches the canvas.
     */
    static SketchCanvas _canvas;
    static SketchFactory _factory;
    static Panel _outerPanel;
    static CardLayout _cardLayout;
    /**
     * Replaced by actionPerformed when the setup port changes.
     */
    static SketchServer _server;

    /**
     * Creating the frame also creates the shared canvas as a side effect.
     */
    JSquiggle() {
        super();

        setTitle(TITLE);
        _canvas = new SketchCanvas();
    }

    public static void main(String args[]) {
        _f = new JSquiggle();
        _cardLayout = new CardLayout();
        _outerPanel = new Panel(_cardLayout);

        Container p = new Panel(new BorderLayout());
        p.add(_canvas, BorderLayout.CENTER);
        _f.add(_outerPanel);
        // "Canvas" is the card name that every Done handler shows.
        _outerPanel.add(p, "Canvas");

        // The menu bar is set before pack, which then leaves the canvas its full height.
        MenuBar menuBar = new MenuBar();
        String networkItems[] = {"Neighbors", "My Info"};
        _f.makeMenuToMenuBar("Network", networkItems, _f, menuBar);
        String penItems[] = {"Normal", "Medium", "Large", "Eraser", "Clear"};
        _f.makeMenuToMenuBar("Pen", penItems, _f, menuBar);
        String colorItems[] = {"Red", "Yellow", "Green", "Blue", "Purple", "Gray", "Black"};
        _f.makeMenuToMenuBar("Color", colorItems, _f, menuBar);
        String toolItems[] = {"Open", "Save"};
        _f.makeMenuToMenuBar("Tools", toolItems, _f, menuBar);
        String helpItems[] = {"Guide", "About"};
        _f.makeMenuToMenuBar("Help", helpItems, _f, menuBar);
        _f.setMenuBar(menuBar);

        _f.setSize(235, 292);
        _f.show();
        _canvas.setSize(235, 282);
        _f.pack();

        // Runs after show and pack because getGraphics returns null until the canvas is
        // displayable.
        _factory = AWTSketchFactory.getInstance(_canvas.getGraphics());

        // Closing shows the non-modal wait dialog, closes the server, and exits in finally even if
        // close throws.
        _f.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        MessageDialog md = new MessageDialog(_f);
                        md.show();

                        try {
                            _server.close();
                        } catch (IOException e2) {
                            System.err.println("Cannot close server");
                        } finally {
                            System.exit(0);
                        }
                    }
                });

        SetupPage sp = SetupPage.getInstance(_f);
        _outerPanel.add(sp, "SetupPage");
        PeerPage pp = PeerPage.getInstance(_f);
        _outerPanel.add(pp, "PeerPage");
        GuidePage gp = GuidePage.getInstance(_f);
        _outerPanel.add(gp, "GuidePage");

        // Opens on the peer page, so the user enters neighbors before sketching.
        _cardLayout.show(_outerPanel, "PeerPage");

        OverlayContainer controlPanel = new OverlayContainer(5, 252, 80, 16);

        // The initial commands Normal, Eraser and Black are only starting values; OverlayButton
        // replaces them when a glyph is picked.
        Button penSize = OverlayFactory.getPenSizeOverlayButtonAt(1);
        penSize.setActionCommand("Normal");
        penSize.addActionListener(_f);
        controlPanel.add(penSize);

        Button shape = OverlayFactory.getToolShapeOverlayButtonAt(2);
        shape.setActionCommand("Eraser");
        shape.addActionListener(_f);
        controlPanel.add(shape);

        Button c = OverlayFactory.getColorOverlayButtonAt(3);
        c.setActionCommand("Black");
        c.addActionListener(_f);
        controlPanel.add(c);


        _canvas.addOverlayComponent(controlPanel);

        // The server starts on the port stored in State. The default pen size 2 and darker blue
        // match the Medium and Blue menu choices, but the shape is left as it is.
        int port = State.getInstance().getPort();
        _server = new SketchServer(port, _canvas, _factory);
        State.getInstance().setPenSize(2);
        State.getInstance().setColor(Color.blue.darker().getRGB());
    }

    /**
     * Builds one menu named s, with one item per entry in items, each sending to a, and appends it
     * to b.
     */
    private void makeMenuToMenuBar(String s, String items[],
                                   ActionListener a, MenuBar b) {
        Menu m = new Menu(s);
        for (int i = 0; i < items.length; i++) {
            MenuItem mi = new MenuItem(items[i]);
            mi.addActionListener(a);
            m.add(mi);
        }
        b.add(m);
    }

    public void actionPerformed(ActionEvent e) {

        String cmd = e.getActionCommand();
        int port;

        // This check stands alone, not in the else-if chain below, so a SetupPageDone event is
        // also tested against every later command, and none of them match.
        if ("SetupPageDone".equals(e.getActionCommand())) {
            _cardLayout.show(_outerPanel, "Canvas");

            port = SetupPage.getInstance().getPort();
            // With no server yet, it is built on the new port without updating State or the peer
            // lists.
            if (_server == null)
                _server = new SketchServer(port, _canvas, _factory);
            else if (_server.getPort() != port) {
                try {
                    System.out.println("Closing port " + _server.getPort());
                    _server.close();
                    Thread.sleep(1000);
                } catch (IOException e2) {
                    System.err.println("Unable to restart server " + e2);
                } catch (InterruptedException e3) {
                    System.err.println("server close/restart interrupted");
                }
                _server = new SketchServer(port, _canvas, _factory);
                State.getInstance().setPort(port);
                SketchSender.getInstance().clearPeers();
                PeerPage.getInstance().resetPeerList();
            }
        }

        if ("Add".equals(e.getActionCommand())) {
            PeerPage.getInstance().addPeerToList();
        } else if ("SearchPeers".equals(e.getActionCommand())) {
            PeerPage.getInstance().searchPeers();
        } else if ("PeerPageDone".equals(e.getActionCommand())) {
            PeerPage.getInstance().stopSearchPeers();
            _cardLayout.show(_outerPanel, "Canvas");
        } else if ("GuidePageDone".equals(e.getActionCommand())) {
            _cardLayout.show(_outerPanel, "Canvas");
        } else if ("AboutPageDone".equals(e.getActionCommand())) {
            _cardLayout.show(_outerPanel, "Canvas");
        } else if ("My Info".equals(cmd)) {
            _cardLayout.show(_outerPanel, "SetupPage");
        } else if ("Neighbors".equals(cmd)) {
            PeerPage.getInstance().synchronizeState();
            _cardLayout.show(_outerPanel, "PeerPage");
        } else if ("Open".equals(cmd)) {
            _canvas.loadFrom("sketch.svg");
        } else if ("Save".equals(cmd)) {
            // The title tells the user whether the last save was written.
            _f.setTitle(_canvas.saveAs("sketch.svg") ? TITLE : "JSquiggle: sketch.svg not saved");
        } else if ("Normal".equals(cmd)) {
            // Pen menu sizes are Normal 1, Medium 2, Large 3, Eraser 10 and Clear -1; each also
            // resets the shape to zigzag and repaints the overlay so the buttons show the new
            // state.
            State.getInstance().setPenSize(1);
            State.getInstance().setShape("zigzag");
            _canvas.redrawOverlayComponents();
        } else if ("Medium".equals(cmd)) {
            State.getInstance().setPenSize(2);
            State.getInstance().setShape("zigzag");
            _canvas.redrawOverlayComponents();
        } else if ("Large".equals(cmd)) {
            State.getInstance().setPenSize(3);
            State.getInstance().setShape("zigzag");
            _canvas.redrawOverlayComponents();
        } else if ("Eraser".equals(cmd)) {
            State.getInstance().setPenSize(10);
            State.getInstance().setShape("zigzag");
            _canvas.redrawOverlayComponents();
        } else if ("Clear".equals(cmd)) {
            // Clear is stored as the pen size -1, unlike the positive drawing sizes.
            State.getInstance().setPenSize(-1);
            State.getInstance().setShape("zigzag");
            _canvas.redrawOverlayComponents();
        } else if ("Red".equals(cmd)) {
            // Colors are kept in State as packed RGB ints; each choice repaints the overlays.
            State.getInstance().setColor(Color.red.getRGB());
            _canvas.redrawOverlayComponents();
        } else if ("Yellow".equals(cmd)) {
            State.getInstance().setColor(Color.yellow.getRGB());
            _canvas.redrawOverlayComponents();
        } else if ("Green".equals(cmd)) {
            State.getInstance().setColor(Color.green.darker().getRGB());
            _canvas.redrawOverlayComponents();
        } else if ("Blue".equals(cmd)) {
            State.getInstance().setColor(Color.blue.darker().getRGB());
            _canvas.redrawOverlayComponents();
        } else if ("Purple".equals(cmd)) {
            State.getInstance().setColor(0x990099);
            _canvas.redrawOverlayComponents();
        } else if ("Gray".equals(cmd)) {
            State.getInstance().setColor(Color.gray.getRGB());
            _canvas.redrawOverlayComponents();
        } else if ("Black".equals(cmd)) {
            State.getInstance().setColor(Color.black.getRGB());
            _canvas.redrawOverlayComponents();
        } else if ("Guide".equals(cmd)) {
            _cardLayout.show(_outerPanel, "GuidePage");
        } else if ("Box".equals(cmd)) {
            State.getInstance().setShape("box");
        } else if ("Circle".equals(cmd)) {
            State.getInstance().setShape("circle");
        } else if ("Print".equals(cmd)) {
            Properties p = new Properties();
            // getPrintJob returns null when the print dialog is cancelled, so nothing prints then.
            PrintJob pj = getToolkit().getPrintJob(this, "JSquiggle", p);
            if (pj != null) {
                Graphics pg = pj.getGraphics();
                _canvas.print(pg);
                // Disposing the page graphics sends the page; end finishes the job.
                pg.dispose(); //flush page
                pj.end();
            }
        } else if ("About".equals(cmd)) {
            // Each About click builds a new dialog.
            AboutDialog f = new AboutDialog(_f);
            f.show();
        }
    }
}
