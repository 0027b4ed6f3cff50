package com.pelrara.sametime.filetransferui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window only disposes the send dialog.
 */
class SendFileWindowListener extends WindowAdapter
{
    final SendFileDialog owner;

    public void windowClosing(WindowEvent evt)
    {
        owner.dispose();
    }

    SendFileWindowListener(SendFileDialog dialog)
    {
        owner = dialog;
    }
}
