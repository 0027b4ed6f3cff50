package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Enter accepts the file, as the Accept button does.
 */
class ReceiveFileEnterKeyAction extends KeyAction {
    final ReceiveFileDialog owner;
    public void executeKeyMethod() {
        owner.accept();
    }
    ReceiveFileEnterKeyAction(ReceiveFileDialog receivedialog, int i) { super(i); owner = receivedialog; }
}
