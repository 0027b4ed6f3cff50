package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Escape declines the file, as the Decline button does.
 */
class ReceiveFileEscapeKeyAction extends KeyAction {
    final ReceiveFileDialog owner;
    public void executeKeyMethod() {
        owner.decline();
    }
    ReceiveFileEscapeKeyAction(ReceiveFileDialog receivedialog, int i) { super(i); owner = receivedialog; }
}
