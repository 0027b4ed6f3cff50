package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that moves focus to the file name field.
 */
class SendFileFocusFileKeyAction extends KeyAction {
    final SendFileDialog owner;
    public void executeKeyMethod() {
        owner.fileNameField.requestFocus();
    }
    SendFileFocusFileKeyAction(SendFileDialog dialog, int keyCode) { super(keyCode); owner = dialog; }
}
