package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Second shortcut for sending, with the same effect as SendFileSendKeyAction.
 */
class SendFileSendAltKeyAction extends KeyAction {
    final SendFileDialog owner;
    public void executeKeyMethod() {
        owner.sendFile();
    }
    SendFileSendAltKeyAction(SendFileDialog senddialog, int i) { super(i); owner = senddialog; }
}
