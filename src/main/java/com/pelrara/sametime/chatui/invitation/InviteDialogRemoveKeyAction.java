package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Key action that removes the selected name from the invite dialog's list when its key is pressed.
 */
class InviteDialogRemoveKeyAction extends KeyAction {

	final InviteDialog inviteDialog;

	InviteDialogRemoveKeyAction(InviteDialog inviteDialog, int keyCode) {
		super(keyCode);
		this.inviteDialog = inviteDialog;
	}

	public void executeKeyMethod() {
		inviteDialog.remove();
	}
}
