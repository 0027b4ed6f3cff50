package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that starts sending, as the Send button does.
 */
class SendFileSendKeyAction extends KeyAction {
    final SendFileDialog owner;
    public void executeKeyMethod() {
        owner.sendFile();
    }
    SendFileSendKeyAction(SendFileDialog dialog, int keyCode) { super(keyCode); owner = dialog; }
}
