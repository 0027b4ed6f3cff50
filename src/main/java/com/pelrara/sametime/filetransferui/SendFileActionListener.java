package com.pelrara.sametime.filetransferui;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendFileActionListener
    implements ActionListener
{
    final SendFileDialog owner;

    /**
     * Dispatches by comparing the clicked button's label with the bundle texts; a label matching
     * none of them does nothing. The source must be a Button.
     */
    public void actionPerformed(ActionEvent evt)
    {
        String label = ((Button)evt.getSource()).getLabel();
        if (label == owner.bundle.getString("SEND_DLG_BTN_BROWSE"))
        {
            owner.browseFile();
        }
        else if (label == owner.bundle.getString("SEND_DLG_BTN_SEND"))
        {
            owner.sendFile();
        }
        else if (label == owner.bundle.getString("SEND_DLG_BTN_CANCEL"))
            owner.dispose();
    }

    SendFileActionListener(SendFileDialog dialog)
    {
        owner = dialog;
    }
}
