/*
 * Binds a key code to the invite dialog's close action, so pressing that key calls
 * InviteDialog.close on the dialog given at construction.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class InviteDialogCloseKeyAction extends KeyAction
{
    final InviteDialog inviteDialog;

    InviteDialogCloseKeyAction(InviteDialog inviteDialog, int keyCode)
    {
        super(keyCode);
        this.inviteDialog = inviteDialog;
    }

    public void executeKeyMethod()
    {
        inviteDialog.close();
    }
}
