package com.pelrara.sametime.filetransferui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SendFileTabKeyListener extends KeyAdapter {
    final SendFileDialog owner;
    /**
     * Tab trims the path field. With the flag clear the Tab is consumed and the flag set, so the
     * next Tab moves focus and clears it; focus leaves on every second Tab unless a click set the
     * flag first.
     */
    public void keyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == '\t') {
            String path = owner.filePathField.getText();
            owner.filePathField.setText(path.trim());
            owner.filePathField.setCaretPosition(path.length());
            if (owner.focusFromMouse) {
                owner.filePathField.nextFocus();
                owner.focusFromMouse = false;
                return;
            }
            evt.consume();
            owner.focusFromMouse = true;
        }
    }
    SendFileTabKeyListener(SendFileDialog dialog) { owner = dialog; }
}
