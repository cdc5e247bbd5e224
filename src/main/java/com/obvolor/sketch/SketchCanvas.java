package com.obvolor.sketch;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
    SketchCanvas is the whiteboard on which people can draw.
*/
class SketchCanvas extends Canvas implements SketchReceiver, MouseOverallListener
{
    /**
     * Start of the next freehand segment, moved to each drag point.
     */
    private int _startx;

    private int _starty;

    /**
     * Press point, kept because _startx/_starty move during the drag.
     */
    private int _pressedx;

    private int _pressedy;

    /**
     * Corner of the previous XOR preview, drawn again to erase it.
     */
    private int _lastx;

    private int _lasty;

    // Off-screen image whose graphics back the command builder.
    private Image _offscreenImage;

    // Builds the command for the current stroke or text input.
    private SketchCommandBuilder _builder;

    // This queue stores all the old commands(in their respective order).
    private SketchCommandQueue _oldCommands = new SketchCommandQueue();

    // Container is a component, but it is solely manipulated by this SketchCanvas object.
    // Its responsibility includes what (AWT) components should be in it, where they are positioned.
    private OverlayContainer _overlayComponent;

    // If _draggingOverlay is true, it means the user is dragging the overlaycomponent around
    // So, he is not really drawing anything, and nothing should be done in mouseReleased.
    private boolean _draggingOverlay = false;

    /**
        KeyHandler processes text input.
    */
    static class KeyHandler extends KeyAdapter
    {

        private final SketchCanvas _canvas;

        KeyHandler(SketchCanvas canvas)
        {
            _canvas = canvas;
        }

        /**
         * Enter ends the text input: it bumps the shared timestamp and sends the builder's command
         * to the peers. Any other key is appended to the builder.
         */
        public void keyTyped(KeyEvent ke)
        {
            char key = ke.getKeyChar();
            switch (key) {
            case '\n':
                // If the user press return, it means he has done
                // some editing to the canvas.
                State.getInstance().setTimestamp(State.getInstance().getTimestamp() + 1);
                _canvas._builder.setTimestamp(State.getInstance().getTimestamp());
                SketchCommand command = _canvas._builder.getCommand();
                System.out.println(command);
                SketchSender.getInstance().sendCommandToPeers(command);
                break;
            default:
                if (_canvas._builder != null) {
                    _canvas._builder.addMessage(""+key);
                }
                System.out.print(key);
            }
        }
    }

    /**
        SketchCanvas constructor.
    */
    SketchCanvas()
    {
        addKeyListener(new KeyHandler(this));
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * The overlay and its mouse-listening children get this canvas's mouse events, since the
     * canvas is what receives them.
     */
    void addOverlayComponent(OverlayContainer cont)
    {
        _overlayComponent = cont;

        if (cont instanceof Container) {
            Component[] comps = cont.getComponents();
            for (int i=0; i<comps.length; i++) {
                Component comp = comps[i];
                if (comp instanceof MouseListener) {
                    addMouseListener((MouseListener) comp);
                }
                if (comp instanceof MouseMotionListener) {
                    addMouseMotionListener((MouseMotionListener) comp);
                }
            }
        }

        if (cont instanceof MouseListener) {
            addMouseListener(cont);
        }
        if (cont instanceof MouseMotionListener) {
            addMouseMotionListener(cont);
        }

    }

    void redrawOverlayComponents()
    {
        if (_overlayComponent == null) return;
        if (_overlayComponent.isActive()) {
            _overlayComponent.paint(getGraphics());
        }
    }

    /**
     * Besides testing, this sets _draggingOverlay, so later drags and the release go to the
     * overlay until the mouse is released.
     */
    private boolean isInsideOverlayComponent(int x, int y)
    {
        if ( _overlayComponent.isActive() && _overlayComponent.contains(x,y)) {
            redrawOverlayComponents();
            _draggingOverlay = true;
            return true;
        }
        return false;
    }

    public void mouseExited(MouseEvent event){}
    public void mouseEntered(MouseEvent event){}
    public void mouseMoved(MouseEvent event){}
    public void mouseClicked(MouseEvent event){
        redrawOverlayComponents();
    }


    /**
     * Needs the canvas to be displayable, since createImage returns null otherwise. A new builder
     * is made for the new image, so anything the old builder held is dropped.
     */
    public void setSize(int w, int h)
    {
        super.setSize(w,h);
        _offscreenImage = createImage(getSize().width,getSize().height);
        _builder = new AWTSketchCommandBuilder(_offscreenImage.getGraphics());
        _builder.setResolution(new SketchPoint(w,h));
        State.getInstance().setCanvasSize(new SketchPoint(w,h));
    }

    /**
        Process a given command.
        If it is a clear command, then remove all the old commands.
        Otherwise, add this command to the _oldCommands queue.
        Then, call the SketchCommand's execute function.
    */
    public synchronized void processCommand(SketchCommand command)
    {
        if (command.isClear()) {
            // There is no point storing any older commands.
            _oldCommands.removeAllElements();
        } else {
            _oldCommands.addElement(command);
        }
        command.execute();
        redrawOverlayComponents();
    }

    /**
        Dragging draws a preview on screen and adds points to the builder.
    */
    public void mouseDragged(MouseEvent event)
    {
        if (_draggingOverlay) {
            redrawOverlayComponents();
            return;
        }
        int x = event.getX();
        int y = event.getY();

        Graphics graphics = getGraphics();
        int size = State.getInstance().getPenSize();
        String shape = State.getInstance().getShape();

        graphics.setColor(new Color(State.getInstance().getColor()));

        // In XOR mode, drawing the previous preview again erases it before the new one is drawn.
        if (shape.equals("circle")) {
            graphics.setXORMode(Color.gray);
            graphics.drawOval(_pressedx, _pressedy, _lastx, _lasty);
            graphics.drawOval(_pressedx, _pressedy, x, y);
            graphics.setPaintMode();
            _lastx = x;
            _lasty = y;
        } else if (shape.equals("box")) {
            graphics.setXORMode(Color.gray);
            graphics.drawRect(_pressedx, _pressedy, _lastx, _lasty);
            graphics.drawRect(_pressedx, _pressedy, x, y);
            graphics.setPaintMode();
            _lastx = x;
            _lasty = y;
        } else {
            // Freehand shapes are drawn segment by segment and each point goes to the builder.
            AWTSketchCommand.drawOnGraph(
                graphics,
                size,
                shape,
                _startx,
                _starty,
                x,
                y,
                State.getInstance().getCanvasSize()._x,
                State.getInstance().getCanvasSize()._y
             );
            _builder.addPoint(new SketchPoint(x,y));
        }
        graphics.dispose();

        _startx = x;
        _starty = y;
    }

    public void mousePressed(MouseEvent event)
    {
        // If this is inside overlay component, return immediately.
        if (isInsideOverlayComponent(event.getX(), event.getY()))
            return; // Don't do anything.

        _startx = event.getX();
        _starty = event.getY();

        // Need to store another coord for latter use.
        // Because if needs re-drawing, original _startx/y will be set to other value.
        _pressedx = _startx;
        _pressedy = _starty;

        // Make sure builder has the appropriate size.
        _builder.setResolution(State.getInstance().getCanvasSize());
        _builder.setPenSize(State.getInstance().getPenSize());
        _builder.setRemoteUrl(State.getInstance().getUrl());
        _builder.setColor(State.getInstance().getColor());


        // Known hosts are added on every press.
        String[] knownHosts = SketchSender.getInstance().getKnownHosts();
        for (int i=0; i<knownHosts.length; i++) {
            _builder.addOtherHosts(knownHosts[i]);
        }

        _builder.addPoint(new SketchPoint(_startx,_starty));
        // First, make overlay component non active.
        _overlayComponent.setActive(false);

        if (_overlayComponent.isNeedsUpdate()) {
            // Refresh the component.
            Graphics g = getGraphics();
            if (g != null && _overlayComponent != null) {

                // Only update overlaycomponent region.
                Point loc = _overlayComponent.getLocation();
                Dimension dim = _overlayComponent.getSize();
                // The extra pixel covers the border drawn at width and height.
                g.setClip(loc.x, loc.y, dim.width + 1, dim.height + 1);

                Thread updateThread = new Thread() {
                    public void run()
                    {
                        SketchCanvas.this.update(g);
                    }
                };

                updateThread.setPriority(Thread.MIN_PRIORITY);
                updateThread.start();
                // Marked updated so later presses skip this refresh.
                _overlayComponent.setUpdated();
            }
        }
    }

    /**
        Only when
        (1) The mouse is released.
        (2) The user has done something on the canvas.
        Then, we can publish this command to other peers.
    */
    public void mouseReleased(MouseEvent event)
    {
        // Releasing after an overlay drag sends nothing; it only repaints.
        if (_draggingOverlay) {
            _draggingOverlay = false;
            this.repaint();
            return;
        }
        // The shared timestamp is bumped first, so this command stamps above any command received
        // so far, including remote ones that set State's timestamp.
        State.getInstance().setTimestamp(State.getInstance().getTimestamp() + 1);
        _builder.setTimestamp(State.getInstance().getTimestamp());
        SketchCommand command = _builder.getCommand();
        SketchSender.getInstance().sendCommandToPeers(command);
    }

    /**
        Note this paint method doesn't do the actual painting, but only repaint previous commands.
        The actual painting is done in the mouseDragged method.
    */
    public synchronized void paint(Graphics graphics)
    {
        // Need to set this canvas size first.
        State.getInstance().setCanvasSize(new SketchPoint(getSize().width,getSize().height));
        // History is replayed in timestamp order. Printer graphics get the command drawn onto them
        // directly, since plain execute draws onto the command's own graphics.
        for (int i=0; i < _oldCommands.size(); ++i) {
            SketchCommand command = (SketchCommand) _oldCommands.elementAt(i);
            // If the graphics is a PrintGraphics, need to do special treatment.
            if (graphics instanceof PrintGraphics
              && command instanceof AWTSketchCommand) {
                ((AWTSketchCommand)command).execute(graphics);
            } else {
                command.execute();
            }
        }
        // But always make sure all the overlaycomponents are redrawn.
        redrawOverlayComponents();
    }

    public void print(Graphics g)
    {
        // Width and height minus 1 keep the border inside the canvas.
        g.drawRect(0,0, getSize().width - 1, getSize().height -1);
        paint(g);
    }

    boolean saveAs(String path)
    {
        return _oldCommands.saveAs(path);
    }

    void loadFrom(String path)
    {
        // Loaded commands are also forwarded to peers before the repaint.
        _oldCommands.loadFrom(path,AWTSketchFactory.getInstance(getGraphics()) );
        _oldCommands.sendAllCommand();
        repaint();
    }
}
