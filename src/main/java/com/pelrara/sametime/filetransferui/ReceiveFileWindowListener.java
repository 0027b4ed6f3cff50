package com.pelrara.sametime.filetransferui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the receive window counts as declining the transfer.
 */
class ReceiveFileWindowListener extends WindowAdapter {
    final ReceiveFileDialog owner;
    public void windowClosing(WindowEvent evt) { owner.decline(); }
    ReceiveFileWindowListener(ReceiveFileDialog dialog) { owner = dialog; }
}
