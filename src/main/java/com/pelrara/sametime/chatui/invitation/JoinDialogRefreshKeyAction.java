/*
 * Binds a key code to the join dialog's refresh action, so pressing that key calls
 * JoinDialog.refresh on the given dialog.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class JoinDialogRefreshKeyAction extends KeyAction
{
    final JoinDialog dialog;

    JoinDialogRefreshKeyAction(JoinDialog dialog, int keyCode)
    {
        super(keyCode);
        this.dialog = dialog;
    }

    public void executeKeyMethod()
    {
        dialog.refresh();
    }
}
