/*
 * Shows a non-modal "please wait" notice while the program shuts down. Blank labels pad around the
 * two message lines, and an OK button disposes the dialog. JSquiggle shows it from windowClosing
 * just before closing the server and exiting.
 */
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

class MessageDialog extends Dialog implements ActionListener {
    MessageDialog(Frame f) {
        // false makes the dialog non-modal, so show returns at once and the shutdown code keeps
        // running.
        super(f, false);

        int i = 0;

        Label title = new Label("Please Wait");
        title.setFont(new Font("SansSerif", Font.BOLD, 12));

        // In the one-column grid each label gets an equal row, so the blank entries push the
        // message lines toward the top.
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

        Container linePanel = new Panel();
        Container buttonPanel = new Panel();

        setLayout(new BorderLayout());
        GridLayout lineLayout = new GridLayout(0, 1);
        lineLayout.setVgap(5);
        linePanel.setLayout(lineLayout);

        for (i = 0; i < lines.length; i++)
            linePanel.add(lines[i]);

        buttonPanel.setLayout(new GridLayout(0, 1));
        buttonPanel.add(done);
        add(linePanel, BorderLayout.CENTER);
        add(title, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.SOUTH);
        setSize(235, 292);
    }

    public void actionPerformed(ActionEvent e) {
        // OK only disposes the dialog; it does not affect the shutdown.
        dispose();
    }
}
