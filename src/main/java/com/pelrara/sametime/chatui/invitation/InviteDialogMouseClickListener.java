/*
 * Raises the invite dialog's clickedWithMouse flag on a click, which the Tab key listener reads so
 * that the next Tab moves focus immediately.
 */
package com.pelrara.sametime.chatui.invitation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InviteDialogMouseClickListener extends MouseAdapter
{
    final InviteDialog inviteDialog;

    InviteDialogMouseClickListener(InviteDialog inviteDialog)
    {
        this.inviteDialog=inviteDialog;
    }

    public void mouseClicked(MouseEvent e)
    {
        inviteDialog.clickedWithMouse = true;
    }
}
