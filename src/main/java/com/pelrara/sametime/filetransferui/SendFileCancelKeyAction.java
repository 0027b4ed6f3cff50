package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that disposes the dialog, as the Cancel button does.
 */
class SendFileCancelKeyAction extends KeyAction {
    final SendFileDialog owner;
    public void executeKeyMethod() {
        owner.dispose();
    }
    SendFileCancelKeyAction(SendFileDialog dialog, int keyCode) { super(keyCode); owner = dialog; }
}
