package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that declines the file, as the Decline button does.
 */
class ReceiveFileDeclineKeyAction extends KeyAction {
    final ReceiveFileDialog owner;
    public void executeKeyMethod() {
        owner.decline();
    }
    ReceiveFileDeclineKeyAction(ReceiveFileDialog dialog, int keyCode) { super(keyCode); owner = dialog; }
}
