/*
 * A borderless, read-only text field in an etched, left-aligned panel shows one line of status
 * text; showStatus replaces the shown text and also keeps it in message.
 */
package org.jalrara.svgv.display;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StatusBar extends JPanel {

    private JTextField messageBar = new JTextField(50);
    private String message;
    
    public StatusBar() {
        messageBar.setEditable(false);	
        messageBar.setBorder(BorderFactory.createEmptyBorder());

        messageBar.setText("");
        message = ""; 
        setBorder(BorderFactory.createEtchedBorder());
        setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0)); 
        add(messageBar);
    }

    public void showStatus(String message) {
        this.message = message;
        messageBar.setText(message);
    }

}
