package com.pelrara.sametime.filetransferui;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiveFileActionListener implements ActionListener
{
    final ReceiveFileDialog owner;

    /**
     * Dispatches by comparing the clicked button's label with the bundle texts, so the labels must
     * come from that same bundle; an unmatched label does nothing.
     */
    public void actionPerformed(ActionEvent evt) {
        String label = ((Button)evt.getSource()).getLabel();
        if (label == owner.bundle.getString("RECEIVE_DLG_BTN_BROWSE"))
        {
            owner.browseSaveLocation();
        }
        else if (label == owner.bundle.getString("RECEIVE_DLG_BTN_ACCEPT"))
        {
            owner.accept();
        }
        else if (label == owner.bundle.getString("RECEIVE_DLG_BTN_DECLINE"))
            owner.decline();
    }

    ReceiveFileActionListener(ReceiveFileDialog dialog) {
        owner = dialog;
    }
}
