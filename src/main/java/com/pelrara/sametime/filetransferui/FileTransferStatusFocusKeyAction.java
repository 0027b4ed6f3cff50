package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Key shortcut that moves focus to the status dialog's focusComponent.
 */
class FileTransferStatusFocusKeyAction
    extends KeyAction
{
    final FileTransferStatusDialog owner;

    public void executeKeyMethod()
    {
        owner.focusComponent.requestFocus();
    }

    FileTransferStatusFocusKeyAction(FileTransferStatusDialog dialog, int keyCode)
    {
        super(keyCode);
        owner = dialog;
    }
}
