package com.obvolor.sketch;

/**
 * Sleeps for the whole delay, activates the container once, then waits for setTimer; the new delay
 * applies to the next sleep.
 */
class OverlayTimer extends Thread {

	boolean _componentExists = true;
	int _ms = 5000;
	OverlayContainer _oc = null;

	OverlayTimer(OverlayContainer oc, int ms) {
	    _oc = oc;
	    _ms = ms;
	}

	public void run() {
	    while(_componentExists) {
		try {
		    // A change to _ms made during this sleep takes effect only on the next loop.
		    Thread.sleep(_ms);
		    _oc.setActive(true);
                    synchronized(this) {
                        wait();
                    }
		} catch (InterruptedException e) {
		}
	    }
	}

	public synchronized void setTimer(int ms) {
	    _ms = ms;
	    notifyAll();
	}

	public synchronized void componentDeleted() {
	    _componentExists = false;
	}
}
