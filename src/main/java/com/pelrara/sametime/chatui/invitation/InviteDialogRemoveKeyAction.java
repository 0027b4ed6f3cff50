package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Key action that closes the invite dialog when its key is pressed.
 */
class InviteDialogRemoveKeyAction extends KeyAction {

	final InviteDialog inviteDialog;

	InviteDialogRemoveKeyAction(InviteDialog inviteDialog, int keyCode) {
		super(keyCode);
		this.inviteDialog = inviteDialog;
	}

	public void executeKeyMethod() {
		inviteDialog.close();
	}
}
