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

    SendFileBrowseKeyAction(SendFileDialog dialog, int keyCode)
    {
        super(keyCode);
        owner = dialog;
    }
}
