package com.obvolor.sketch;

import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Drives the running program as a user would: its menus, buttons, mouse and keys, all on loopback.
 */
class Driver {

    interface Condition {
        boolean holds() throws Exception;
    }

    static Robot _robot;

    static void start() throws Exception {
        new File("sketch.svg").delete();
        JSquiggle.main(new String[0]);
        _robot = new Robot();
    }

    static void onEventThread(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** Chooses a menu item by its label. */
    static void menu(String label) throws Exception {
        MenuBar bar = JSquiggle._f.getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Menu m = bar.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++) {
                MenuItem item = m.getItem(j);
                if (item.getLabel().equals(label)) {
                    onEventThread(() -> item.dispatchEvent(
                            new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand())));
                    return;
                }
            }
        }
        fail("no menu item " + label);
    }

    /** Presses the button with this label in the container. */
    static void press(Container c, String label) throws Exception {
        Button b = (Button) find(c, label);
        onEventThread(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
    }

    static Component find(Container c, String label) {
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof Button && label.equals(((Button) comps[i]).getLabel()))
                return comps[i];
            Component found = (comps[i] instanceof Container) ? find((Container) comps[i], label) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static void mouse(int id, int x, int y) throws Exception {
        Component c = JSquiggle._canvas;
        onEventThread(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    static void stroke(int x1, int y1, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
        for (int i = 1; i <= 10; i++)
            mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    static void click(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        mouse(MouseEvent.MOUSE_CLICKED, x, y);
    }

    static void type(Component c, String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            char key = keys.charAt(i);
            onEventThread(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(),
                    0, KeyEvent.VK_UNDEFINED, key)));
        }
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for: " + what);
            Thread.sleep(100);
        }
    }

    /** Tools/Save, then what it wrote. */
    static String saved() throws Exception {
        menu("Save");
        return new String(Files.readAllBytes(new File("sketch.svg").toPath()));
    }

    /** The colour on screen at a point of the canvas. */
    static Color pixel(int x, int y) {
        _robot.waitForIdle();
        Point p = JSquiggle._canvas.getLocationOnScreen();
        return _robot.getPixelColor(p.x + x, p.y + y);
    }

    /**
     * A neighbour's receiving side on loopback: the program's own server, keeping what it gets.
     * Tests listen below 32768, where no outgoing connection's own port can hold theirs.
     */
    static Vector<SketchCommand> neighbour(int port) {
        Vector<SketchCommand> received = new Vector<SketchCommand>();
        new SketchServer(port, received::addElement, JSquiggle._factory);
        return received;
    }
}
