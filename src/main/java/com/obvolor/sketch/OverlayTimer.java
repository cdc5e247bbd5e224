package com.obvolor.sketch;

/**
 * Sleeps for the whole delay, activates the container once, then waits for setTimer unless one came
 * during the sleep; the new delay applies to the next sleep.
 */
class OverlayTimer extends Thread {

	boolean _componentExists = true;
	int _ms = 5000;
	boolean _timerSet = false;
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
                        while (!_timerSet && _componentExists)
                            wait();
                        _timerSet = false;
                    }
		} catch (InterruptedException e) {
		}
	    }
	}

	public synchronized void setTimer(int ms) {
	    _ms = ms;
	    _timerSet = true;
	    notifyAll();
	}

	public synchronized void componentDeleted() {
	    _componentExists = false;
	    notifyAll();
	}
}
