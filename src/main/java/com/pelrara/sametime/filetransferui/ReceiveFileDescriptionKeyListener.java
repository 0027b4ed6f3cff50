package com.pelrara.sametime.filetransferui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The read-only description area would take Tab as text; Tab moves focus on to the file name
 * field instead.
 */
class ReceiveFileDescriptionKeyListener extends KeyAdapter {
    final ReceiveFileDialog owner;
    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            evt.consume();
            owner.fileNameField.requestFocus();
        }
    }
    ReceiveFileDescriptionKeyListener(ReceiveFileDialog dialog) { owner = dialog; }
}
