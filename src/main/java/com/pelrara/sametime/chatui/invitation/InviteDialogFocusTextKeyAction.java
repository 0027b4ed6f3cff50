/*
 * Binds a key code that moves keyboard focus to the invite dialog's text field, giving keyboard
 * users a direct way back to typing names.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class InviteDialogFocusTextKeyAction extends KeyAction
{
    final InviteDialog inviteDialog;

    InviteDialogFocusTextKeyAction(InviteDialog inviteDialog, int keyCode)
    {
        super(keyCode);
        this.inviteDialog = inviteDialog;
    }

    public void executeKeyMethod()
    {
        inviteDialog.textField.requestFocus();
    }
}
