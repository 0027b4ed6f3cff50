package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Key shortcut that asks the status dialog to refresh.
 */
class FileTransferStatusRefreshKeyAction
    extends KeyAction
{
    final FileTransferStatusDialog owner;

    public void executeKeyMethod()
    {
        owner.refresh();
    }

    FileTransferStatusRefreshKeyAction(FileTransferStatusDialog dialog, int keyCode)
    {
        super(keyCode);
        owner = dialog;
    }
}
