/*
 * Binds a key code to the invite dialog's add action, so pressing that key calls InviteDialog.add
 * on the dialog given at construction.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class InviteDialogAddKeyAction extends KeyAction
{
    final InviteDialog inviteDialog;


    InviteDialogAddKeyAction(InviteDialog inviteDialog, int keyCode)
    {
        super(keyCode);
        this.inviteDialog=inviteDialog;
    }

    public void executeKeyMethod()
    {
        inviteDialog.add();
    }
}
