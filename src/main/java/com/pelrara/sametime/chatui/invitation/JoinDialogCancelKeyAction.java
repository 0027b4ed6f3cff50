/*
 * Binds a key code to the join dialog's cancel action, so pressing that key calls
 * JoinDialog.cancel on the given dialog.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class JoinDialogCancelKeyAction extends KeyAction
{
    final JoinDialog dialog;


    JoinDialogCancelKeyAction(JoinDialog dialog, int keyCode)
    {
        super(keyCode);
        this.dialog=dialog;
    }

    public void executeKeyMethod()
    {
        dialog.cancel();
    }
}
