package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Calls the same confirm method as JoinDialogConfirmKeyAction.
 */
class JoinDialogSubmitKeyAction extends KeyAction
{
    final JoinDialog dialog;

    JoinDialogSubmitKeyAction(JoinDialog dialog, int keyCode)
    {
        super(keyCode);
        this.dialog = dialog;
    }

    public void executeKeyMethod()
    {
        dialog.confirm();
    }
}
