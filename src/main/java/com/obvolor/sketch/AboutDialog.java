package com.obvolor.sketch;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modeless Help/About dialog; OK closes it.
 */
class AboutDialog extends Dialog implements ActionListener {
    AboutDialog(Frame f) {
        super(f, "About", false);

        Label title = new Label("JSquiggle 1.0b");
        title.setFont(new Font("SansSerif", Font.BOLD, 12));

        Button done = new Button("OK");
        done.addActionListener(this);

        Container linePanel = new Panel();
        linePanel.setLayout(new GridLayout(0, 1));
        linePanel.add(new Label("JSquiggle is a network sketch application."));

        setLayout(new BorderLayout());
        add(title, BorderLayout.NORTH);
        add(linePanel, BorderLayout.CENTER);
        add(done, BorderLayout.SOUTH);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
