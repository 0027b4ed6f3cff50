package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that accepts the file, as the Accept button does.
 */
class ReceiveFileAcceptKeyAction extends KeyAction {
    final ReceiveFileDialog owner;
    public void executeKeyMethod() {
        owner.accept();
    }
    ReceiveFileAcceptKeyAction(ReceiveFileDialog dialog, int keyCode) { super(keyCode); owner = dialog; }
}
