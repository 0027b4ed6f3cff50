package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;

import java.awt.Dialog;
import java.util.EventListener;
import java.util.Vector;

/**
 * Hears how an InviteDialog is closed.
 */
public interface InviteDialogListener extends EventListener {
	/**
	 * The queries are the names the user added, as typed.
	 */
	void inviteDlgSendClicked(Dialog dlg, String meetingName, String invitationText,
			STUser[] inviteeList, EncLevel encryption, Vector queries);

	void inviteDialogCanceled(Dialog dlg);
}
