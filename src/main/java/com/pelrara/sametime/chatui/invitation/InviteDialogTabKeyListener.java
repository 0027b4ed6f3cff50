/*
 * Gives the invite dialog's text field a two-step Tab. The first Tab trims the text, selects all
 * of it and consumes the event. The second Tab moves focus on. A prior mouse click skips the first
 * step.
 */
package com.pelrara.sametime.chatui.invitation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InviteDialogTabKeyListener extends KeyAdapter
{
    final InviteDialog inviteDialog;

    InviteDialogTabKeyListener(InviteDialog inviteDialog)
    {
        this.inviteDialog=inviteDialog;
    }

    public void keyTyped(KeyEvent e)
    {
        if (e.getKeyChar() == KeyEvent.VK_TAB) {

            String text = inviteDialog.textField.getText();
            inviteDialog.textField.setText(text.trim());

            if (inviteDialog.clickedWithMouse) {
                inviteDialog.textField.nextFocus();
                inviteDialog.clickedWithMouse = false;
            } else {
                inviteDialog.textField.selectAll();
                e.consume();
                // The flag set here sends the following Tab into the other branch, which moves
                // focus and clears the flag.
                inviteDialog.clickedWithMouse = true;
            }
        }
    }
}
