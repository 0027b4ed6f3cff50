/*
 * Binds a key code to the join dialog's confirm action, so pressing that key calls
 * JoinDialog.confirm on the given dialog.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class JoinDialogConfirmKeyAction extends KeyAction
{
    final JoinDialog dialog;

    JoinDialogConfirmKeyAction(JoinDialog dialog, int keyCode)
    {
        super(keyCode);
        this.dialog = dialog;
    }

    public void executeKeyMethod()
    {
        dialog.confirm();
    }
}
