/*
 * Builds a singleton AWT panel where the user enters a host and a listening port, then presses
 * Done. The Done button sends the action command "SetupPageDone" to the listener given on first
 * construction, and getPort later reads the typed port, falling back to the port held in State.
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
import java.awt.TextField;
import java.awt.event.ActionListener;

/**
    SetupPage allows user to set up listener port, and send command module
    port.
*/
class SetupPage extends Container
{

    private ActionListener _act;

    private TextField _txtPort;

    private TextField _txtHost;

    private static SetupPage _myself = null;

    /**
     * Only the first call builds the page, so only its listener gets Done events; later calls
     * return the same page and ignore their argument.
     */
    static SetupPage getInstance(ActionListener act)
    {
        if (_myself == null) {
            _myself = new SetupPage(act);
        }
        return _myself;
    }

    /**
     * Returns null until the one-argument getInstance has run once.
     */
    static SetupPage getInstance()
    {
        return _myself;
    }

    /**
        Constructor.
    */
    private SetupPage(ActionListener act)
    {
        _act = act;

        Label title = new Label("My SketchPad Info");

        title.setFont(new Font("SansSerif",Font.BOLD,12));
        Label hostLabel = new Label("Host ID:");
        Label portLabel = new Label("Port:");
        Label info =  new Label("(You need to notify your neighbor");
        Label info2 =  new Label(" SketchPads if you change the port.)");

        Button btnDone = new Button("Done");
        btnDone.setActionCommand("SetupPageDone");

        _txtHost = new TextField("localhost");
        // The port field starts with State's current port, so leaving it unchanged keeps that
        // port.
        _txtPort = new TextField(""+State.getInstance().getPort());

        Label empty = new Label(" ");

        btnDone.addActionListener(_act);

        Container inputPanel = new Panel();
        Container btnPanel   = new Panel();

        this.setLayout(new BorderLayout());

        GridLayout inputLayout = new GridLayout(0,2);
        inputLayout.setVgap(15);
    	inputPanel.setLayout(inputLayout);
    	inputPanel.add(hostLabel);
        inputPanel.add(_txtHost);
        inputPanel.add(portLabel);
        inputPanel.add(_txtPort);
        inputPanel.add(empty);
        inputPanel.add(empty);


        btnPanel.setLayout(new GridLayout(0,1));
        btnPanel.add(info);
        btnPanel.add(info2);
        btnPanel.add(btnDone);


        this.add(inputPanel,BorderLayout.CENTER);
		this.add(title,BorderLayout.NORTH);
        this.add(btnPanel,BorderLayout.SOUTH);

        this.setSize(240,300);
    }

    /**
        @return port number the user entered.
    */
    public int getPort()
    {
        // Text such as "80a" or an empty field fails to parse and returns State's port, while "-5"
        // parses and is returned as is.
        try {
            return Integer.parseInt(_txtPort.getText());
        } catch (Exception e) {
            return State.getInstance().getPort();
        }
    }

}
