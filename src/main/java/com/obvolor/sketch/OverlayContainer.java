package com.obvolor.sketch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/*
 * A simple overlay that has an active and inactive state.
 * 
 * In active state the user may close the component or grab it and 
 * move it to a new location on the screen.  In inactive state
 * mouse events are ignored.
*/
class OverlayContainer extends Container implements MouseOverallListener {

    /**
     * Read and written under the object lock by isActive and setActive, but the mouse handlers and
     * paint read it without the lock.
     */
    private boolean _active;
    private boolean _pressed;
    private boolean _autoActive;
    private Point _prevLoc;
    private Dimension _prevSize;
    private OverlayTimer	_otimer;
    static final int GAP = 4;
    static final Color BACKGROUND_COLOR = new Color(220, 220, 230);
    /**
     * Countdown in milliseconds before an inactive overlay turns itself active again (15
     * one-second checks).
     */
    static final int DEFAULT_DELAY = 15000;
    /**
     * Last Graphics handed to paint; it stays null until the first paint, and paint returns at
     * once on null.
     */
    Graphics _canvasG;
    boolean _needsUpdate;

    /**
     * Records the starting bounds as the first "previous" outline for XOR dragging and starts the
     * reactivation timer.
     */
    OverlayContainer(int x, int y, int width, int height) {

        _active = true;
        _pressed = false;
        _prevLoc = null;
        _prevSize = null;
        _autoActive = true;
        _otimer = null;

        _canvasG = null;
        _needsUpdate = true;

        setLocation(x, y);
        setSize(width, height);
        _prevLoc = getLocation();
        _prevSize = getSize();

        _otimer = new OverlayTimer(this, DEFAULT_DELAY);
        // the timer does not keep the program running
        _otimer.setDaemon(true);
        _otimer.start();
    }

    synchronized boolean isActive() {
	return _active;
    }

    synchronized boolean isNeedsUpdate() {
        return _needsUpdate;
    }

    synchronized void setUpdated() {
        _needsUpdate = false;
    }

    /**
     * Only a real change of state raises _needsUpdate; the repaint and direct paint run either
     * way.
     */
    synchronized void setActive(boolean b) {
        if (b != _active) {
            _needsUpdate = true;
        }

	_active = b;
        repaint();
        paint(_canvasG);
    }

    public void setAutoActive(boolean b) {
	_autoActive = b;
    }

    /**
     * Bounds are inclusive on all four edges, so a point on the right or bottom edge still counts
     * as inside. Any child's hit area counts too.
     */
    public boolean contains(int x, int y) {
	if (subContains(x, y)) {
	    return true;
	}
	Dimension size = getSize();
	Point loc = getLocation();

	if (x >= loc.x && x <= loc.x+size.width &&
	    y >= loc.y && y <= loc.y+size.height) {
	    return true;
	}
	return false;
    }

    private boolean subContains(int x, int y) {
	Component[] subClients = getComponents();
	for (int i = 0; i < subClients.length; i++) {
	    if (subClients[i].contains(x, y)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * The grip is a height-by-height square at the left end; for a 100x20 overlay at (0,0) it
     * spans x 0..20, y 0..20.
     */
    private boolean inDraggingSpot(int x, int y) {
	Dimension size = getSize();
	Point loc = getLocation();

	// The dragging spot is the square at the left end.
	if (x >= loc.x && x <= loc.x+size.height &&
	    y >= loc.y && y <= loc.y+size.height) {
	    return true;
	}
	return false;
    }

    /**
     * For a 100x20 overlay at (0,0) with GAP 4, the close box spans x 84..96 and y 4..16.
     */
    private boolean inCloseSpot(int x, int y) {
	Dimension size = getSize();
	Point loc = getLocation();

	// The integer expressions describe the four coordinates
	// of the close box which is defined as
	// the upper right square with edges below the title bar.
	if (x >= loc.x+size.width-size.height+GAP &&
	    x <= loc.x+size.width - GAP  && 
	    y >= loc.y + GAP &&
	    y <= loc.y+size.height - GAP) {
	    return true;
	}
	return false;
    }

    private void drawCloseSpot(Graphics g) {
	Dimension size = getSize();
	Point loc = getLocation();

	// The integer expressions describe the four coordinates
	// of the close box which is defined as
	// the upper right square with edges below the title bar.
	int x1 = loc.x+size.width-size.height+GAP;
	int y1 = loc.y+GAP;
	int x2 = loc.x+size.width-GAP;
	int y2 = loc.y+size.height-GAP;

	// draw the bevelled edges of the close box.
	g.setColor(Color.white);
	// The box side is height-2*GAP (12 for height 20). The white copy is offset by one pixel under
	// the gray one to give a bevel.
	g.drawRect(x1+1, y1+1, size.height-2*GAP, size.height-2*GAP);
	g.setColor(Color.gray);
	g.drawRect(x1, y1, size.height-2*GAP, size.height-2*GAP);

	// and draw the cross.
	g.drawLine(x1, y1, x2, y2);
	// Second diagonal of the cross, from the top right corner to the bottom left.
	g.drawLine(x1+(size.height-2*GAP), y1, x2-(size.height-2*GAP), y2);
    }

    private void drawDraggingSpot(Graphics g) {
	Dimension size = getSize();
	Point loc = getLocation();

	// The integer expressions describe the four coordinates
	// of the dragging spot, the square at the left end.
	int x1 = loc.x+GAP;
	int y1 = loc.y+GAP;
	int x2 = loc.x+size.height-GAP;
	int y2 = loc.y+size.height-GAP;

	// draw three bevelled vertical grip lines.
	g.setColor(Color.gray);
	g.drawLine(x1+1, y1, x1+1, y1+size.height-2*GAP);
	// (x2+x1-1)/2-x1 is the gap between grip lines; with x1=4 and x2=16 it is 5, giving lines at
	// 4, 9 and 14.
	g.drawLine(x1+(x2+x1-1)/2-x1+1, y1, x1+(x2+x1-1)/2-x1+1, y1+size.height-2*GAP);
	g.drawLine(x1+(x2+x1-1)/2-x1+(x2+x1-1)/2-x1+1, y1,
		   x1+(x2+x1-1)/2-x1+(x2+x1-1)/2-x1+1, y1+size.height-2*GAP);
	g.setColor(Color.white);
	g.drawLine(x1, y1, x1, y1+size.height-2*GAP);
	g.drawLine(x1+(x2+x1-1)/2-x1, y1, x1+(x2+x1-1)/2-x1, y1+size.height-2*GAP);
	g.drawLine(x1+(x2+x1-1)/2-x1+(x2+x1-1)/2-x1, y1, 
		   x1+(x2+x1-1)/2-x1+(x2+x1-1)/2-x1, y1+size.height-2*GAP);
    }

    public void mouseExited(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {
	if (!_active) {
	    return;
	}

	if(_pressed) {
	    // The 5-pixel offset keeps the pointer inside the grip square while the overlay moves.
	    setLocation(e.getX()-5, e.getY()-5);
	}
    }

    public void mousePressed(MouseEvent e)  {
	if (!_active) {
	    return;
	}

	// A press on the close box deactivates the overlay; it comes back only through the timer or
	// setActive.
	if(inCloseSpot(e.getX(), e.getY())) {
	    setActive(false);
	}
	// Dragging starts only on the grip and never over a child, so children still receive their own
	// presses.
	if(inDraggingSpot(e.getX(), e.getY()) && 
	   contains(e.getX(), e.getY()) && !subContains(e.getX(), e.getY())) {
	    _pressed = true;
	    return;
	}
    }

    public void mouseReleased(MouseEvent e) {
        // Every release rearms the countdown, even while inactive, so reactivation comes 15
        // seconds after the last release.
        if (_autoActive) {
            _otimer.setTimer(DEFAULT_DELAY);
        }

	if (!_active) {
	    return;
	}

	_pressed = false;
    }

    /*
      Draws the overlay and its child components while active.
      While being dragged only an XOR outline is drawn.
    */
    public void paint(Graphics g) {
	if (!_active) {
	    return;
	}
	if (g == null) {
	    return;
	}

        _canvasG = g;

	Dimension size = getSize();
	Point loc = getLocation();

	// In XOR mode, drawing the same rectangle twice erases it. The first drawRect removes the
	// previous outline and the second draws the new one.
	if(_pressed) {
	    // Draw the empty outline to the destination.
	    g.setXORMode(Color.lightGray);
	    g.drawRect(_prevLoc.x, _prevLoc.y, _prevSize.width, _prevSize.height);
	    g.drawRect(loc.x, loc.y, size.width, size.height);
	    g.setPaintMode();
	    // Store the drawn outline so the next paint can erase it.
	    _prevLoc = loc;
	    _prevSize = size;
	} else {
	    // Draw the background, border, spots and children.
	    g.setColor(BACKGROUND_COLOR);
	    g.fillRect(loc.x, loc.y, size.width, size.height);
	    g.setColor(Color.gray);
	    g.drawRect(loc.x, loc.y, size.width, size.height);
	    drawCloseSpot(g);
	    drawDraggingSpot(g);
	    Component[] subClients = getComponents();
	    for (int i = 0; i < subClients.length; i++) {
		subClients[i].paint(g);
	    }
	}
    }

    // How the timer works:
    // It starts upon construction.
    // While auto activation is on, it decrements the timer every check interval.
    // When the timer runs out it makes the container active and waits
    // until the timer is reset by the setTimer() method.
    //
    static class OverlayTimer extends Thread {
        boolean _componentExists = true;
        final int _checkInterval = 1000;
        int _ms = 5000;

        private final OverlayContainer owner;

        OverlayTimer(OverlayContainer oc, int ms) {
            owner = oc;
            _ms = ms;
        }

        public void run() {
            while (_componentExists) {
                try {
                    synchronized (this) {
                        // Once the countdown runs out, activate the owner and block until setTimer
                        // calls notifyAll.
                        if (_ms <= 0) {
                            owner.setActive(true);
                            wait();
                        }
                        // The countdown drops by one check interval per second only while auto
                        // activation is on; otherwise it is frozen.
                        if (owner._autoActive) {
                            _ms -= _checkInterval;
                        }
                    }
                    Thread.sleep(_checkInterval);
                } catch (InterruptedException e) {}
            }
        }

        public synchronized void setTimer(int ms) {
            _ms = ms;
            notifyAll();
        }

        public synchronized void componentDeleted() {
            _componentExists = false;
            notifyAll();
        }
    }
}
