package com.obvolor.sketch;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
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
 * Modeless "closing" notice shown while the window shuts down; OK only closes the dialog.
 */
class MessageDialog extends Dialog implements ActionListener {
    MessageDialog(Frame f) {
        super(f, false);

        int i = 0;

        Label title = new Label("Please Wait");
        title.setFont(new Font("SansSerif", Font.BOLD, 12));

        // Empty labels pad the one-column grid so the message sits near the middle.
        Label[] lines = new Label[]{
                new Label(""),
                new Label(""),
                new Label("Please Wait"),
                new Label("The system is closing..."),
                new Label(""),
                new Label(""),
                new Label(""),
                new Label(""),

        };

        Button done = new Button("OK");
        done.addActionListener(this);

        Container p1 = new Panel();
        Container p2 = new Panel();

        setLayout(new BorderLayout());
        GridLayout gl1 = new GridLayout(0, 1);
        gl1.setVgap(5);
        p1.setLayout(gl1);

        for (i = 0; i < lines.length; i++)
            p1.add(lines[i]);

        p2.setLayout(new GridLayout(0, 1));
        p2.add(done);
        add(p1, BorderLayout.CENTER);
        add(title, BorderLayout.NORTH);
        add(p2, BorderLayout.SOUTH);
        setSize(235, 292);
    }

    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
