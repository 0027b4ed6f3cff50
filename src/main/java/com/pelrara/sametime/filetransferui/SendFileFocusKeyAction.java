package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that moves focus to the file path field.
 */
class SendFileFocusKeyAction extends KeyAction {
    final SendFileDialog owner;
    public void executeKeyMethod() {
        owner.filePathField.requestFocus();
    }
    SendFileFocusKeyAction(SendFileDialog dialog, int keyCode) { super(keyCode); owner = dialog; }
}
