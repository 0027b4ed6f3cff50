package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Key shortcut that presses the status dialog's button: stops the transfer, if it has not ended,
 * and closes the dialog.
 */
class FileTransferStatusOkKeyAction
    extends KeyAction
{
    final FileTransferStatusDialog owner;

    public void executeKeyMethod()
    {
        owner.activate();
    }

    FileTransferStatusOkKeyAction(FileTransferStatusDialog dialog, int keyCode)
    {
        super(keyCode);
        owner = dialog;
    }
}
