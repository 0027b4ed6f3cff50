package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Reset calls cancel, doing the same as JoinDialogCancelKeyAction.
 */
class JoinDialogResetKeyAction extends KeyAction
{
    final JoinDialog dialog;

    JoinDialogResetKeyAction(JoinDialog dialog, int keyCode)
    {
        super(keyCode);
        this.dialog = dialog;
    }

    public void executeKeyMethod()
    {
        dialog.cancel();
    }
}
