package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Shortcut that opens the file browser, as the Browse button does.
 */
class SendFileBrowseKeyAction
    extends KeyAction
{
    final SendFileDialog owner;

    public void executeKeyMethod()
    {
        owner.browseFile();
    }

    SendFileBrowseKeyAction(SendFileDialog senddialog, int i)
    {
        super(i);
        owner = senddialog;
    }
}
