/*
 * Binds a key code that moves keyboard focus to the invite dialog's list, giving keyboard users a
 * direct way into the list.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class InviteDialogFocusListKeyAction extends KeyAction
{
    final InviteDialog inviteDialog;

    InviteDialogFocusListKeyAction(InviteDialog inviteDialog, int keyCode)
    {
        super(keyCode);
        this.inviteDialog = inviteDialog;
    }

    public void executeKeyMethod()
    {
        inviteDialog.list.requestFocus();
    }
}
