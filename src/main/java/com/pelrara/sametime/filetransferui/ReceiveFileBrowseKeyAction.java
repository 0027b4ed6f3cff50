package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that opens the save location browser, as the Browse button does.
 */
class ReceiveFileBrowseKeyAction extends KeyAction {
    final ReceiveFileDialog owner;
    public void executeKeyMethod() {
        owner.browseSaveLocation();
    }
    ReceiveFileBrowseKeyAction(ReceiveFileDialog dialog, int keyCode) { super(keyCode); owner = dialog; }
}
