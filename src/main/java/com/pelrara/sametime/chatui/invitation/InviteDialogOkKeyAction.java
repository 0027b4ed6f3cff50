package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Calls the same send method as InviteDialogSendKeyAction.
 */
class InviteDialogOkKeyAction extends KeyAction
{
    final InviteDialog inviteDialog;

    InviteDialogOkKeyAction(InviteDialog inviteDialog, int keyCode)
    {
        super(keyCode);
        this.inviteDialog = inviteDialog;
    }

    public void executeKeyMethod()
    {
        inviteDialog.send();
    }
}
