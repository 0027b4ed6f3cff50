package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Same action as the browse shortcut: both call activate().
 */
class FileTransferStatusOkKeyAction
    extends KeyAction
{
    final FileTransferStatusDialog owner;

    public void executeKeyMethod()
    {
        owner.activate();
    }

    FileTransferStatusOkKeyAction(FileTransferStatusDialog dialog, int i)
    {
        super(i);
        owner = dialog;
    }
}
