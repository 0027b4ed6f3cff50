/*
 * Binds a key code to the invite dialog's send action, so pressing that key calls
 * InviteDialog.send on the dialog given at construction.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class InviteDialogSendKeyAction extends KeyAction
{
    final InviteDialog inviteDialog;

    InviteDialogSendKeyAction(InviteDialog inviteDialog, int keyCode)
    {
        super(keyCode);
        this.inviteDialog = inviteDialog;
    }

    public void executeKeyMethod()
    {
        inviteDialog.send();
    }
}
