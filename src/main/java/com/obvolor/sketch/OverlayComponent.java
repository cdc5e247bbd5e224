/*
 * A plain overlay shape: a white rectangle with a gray outline, 60 by 10 at (10,10) unless moved.
 */
package com.obvolor.sketch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

class OverlayComponent extends Component {

    OverlayComponent() {
        this.setSize(60, 10);
        this.setLocation(10, 10);
    }

    /**
     * Draws at its own location rather than 0,0, so the Graphics must be in its parent's
     * coordinates.
     */
    public void paint(Graphics g) {

        g.setColor(Color.white);
        Dimension size = getSize();
        Point loc = getLocation();
        g.fillRect(loc.x, loc.y, size.width, size.height);

        g.setColor(Color.gray);
        g.drawRect(loc.x, loc.y, size.width, size.height);

    }
}
