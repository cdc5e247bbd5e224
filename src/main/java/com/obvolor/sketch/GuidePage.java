/*
 * Builds the help page: a bold title on top, a column of usage lines in the middle and a Done
 * button at the bottom. Only one page is ever built, on the first call that passes a listener. The
 * Done button sends the action command "GuidePageDone" to that listener, and JSquiggle uses it to
 * switch back to the sketch card.
 */
package com.obvolor.sketch;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionListener;

class GuidePage extends Container {
    private ActionListener _act;
    /**
     * The one shared page; it stays null until getInstance(ActionListener) first runs.
     */
    private static GuidePage _myself = null;

    /**
     * Builds the page on the first call only; later calls return the same page and ignore their
     * argument, so the first listener stays wired to Done.
     */
    static GuidePage getInstance(ActionListener a) {
        if (_myself == null)
            _myself = new GuidePage(a);
        return _myself;
    }

    /**
     * Returns null if the one-argument form has not run yet.
     */
    static GuidePage getInstance() {
        return _myself;
    }

    private GuidePage(ActionListener a) {

        int i = 0;
        _act = a;

        Label title = new Label(
                "JSquiggle 1.0b");
        title.setFont(new Font("SansSerif", Font.BOLD, 12));

        Label[] lines = new Label[]{
                new Label("JSquiggle is a network sketch application."),
                new Label("1. In Network/Neighbors page,"),
                new Label("      add your neighbors' IP addresses"),
                new Label("2. Click Done to go back to sketch area"),
                new Label("3. Start sketching using your stylus"),
                new Label("4. Select Pen menu to choose pen size"),
                new Label("5. Select Color menu to pick a color"),
                new Label("6. To clear, select Pen/Clear, then"),
                new Label("      drag on the sketch area"),
                new Label("7. Use Tools menu to Open/Save sketch"),
                new Label("http://www.sketchpad.example/sketch")};

        Button done = new Button("Done");
        // The listener matches this exact string, so renaming it breaks the return to the canvas.
        done.setActionCommand("GuidePageDone");

        done.addActionListener(_act);

        Container linePanel = new Panel();
        Container buttonPanel = new Panel();

        setLayout(new BorderLayout());
        // Zero rows and one column gives each label its own row, with as many rows as there are
        // labels.
        GridLayout lineLayout = new GridLayout(0, 1);
        lineLayout.setVgap(2);
        linePanel.setLayout(lineLayout);

        for (i = 0; i < lines.length; i++)
            linePanel.add(lines[i]);

        buttonPanel.setLayout(new GridLayout(0, 1));
        buttonPanel.add(done);
        add(linePanel, BorderLayout.CENTER);
        add(title, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.SOUTH);
        // Same 235 by 292 size that main gives the frame, so the page fills the window card.
        setSize(235, 292);
    }
}
