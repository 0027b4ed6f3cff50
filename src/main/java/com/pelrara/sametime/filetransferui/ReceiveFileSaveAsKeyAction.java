/*
 * A KeyHandler action that moves keyboard focus into the owning ReceiveFileDialog's saveAsField
 * when its bound key is pressed.
 */
package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that moves focus to the save-as field.
 */
class ReceiveFileSaveAsKeyAction extends KeyAction {
    final ReceiveFileDialog owner;
    public void executeKeyMethod() {
        owner.saveAsField.requestFocus();
    }
    ReceiveFileSaveAsKeyAction(ReceiveFileDialog dialog, int keyCode) { super(keyCode); owner = dialog; }
}
