package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shares activate() with the OK shortcut, so both keys have the same effect.
 */
class FileTransferStatusBrowseKeyAction
    extends KeyAction
{
    final FileTransferStatusDialog owner;

    public void executeKeyMethod()
    {
        owner.activate();
    }

    FileTransferStatusBrowseKeyAction(FileTransferStatusDialog dialog, int i)
    {
        super(i);
        owner = dialog;
    }
}
