/*
 * Sends a meeting invitation for a place through an Inviter. In the old-client callback it instead
 * sends the meeting details as a data message over a short-lived im. The constructor pulls
 * services from the session, optionally shows an InviteDialog wired back to this handler, and
 * finally listens to the place. A change to place attribute 9010 sets meetingId and resends the
 * invitation. Until then meetingId stays -1 and old clients get an error instead.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.chatui.ChatConstants;
import com.pelrara.sametime.chatui.ChatFactory;
import com.pelrara.sametime.chatui.ChatUIComp;
import com.pelrara.sametime.chatui.MeetingInfo;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.im.Im;
import com.pelrara.sametime.im.ImEvent;
import com.pelrara.sametime.im.ImListener;
import com.pelrara.sametime.im.InstantMessagingService;
import com.pelrara.sametime.places.Place;
import com.pelrara.sametime.places.PlaceAdapter;
import com.pelrara.sametime.places.PlaceMemberEvent;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class MeetingInviteHandler extends PlaceAdapter
		implements InviteDialogListener, ImListener, InviterListener {

	boolean closeOnLeave;
	Inviter inviter;
	boolean secure;
	MeetingInfo meetingInfo;
	/**
	 * Stays -1 until attribute 9010 arrives; invitationToOldClient checks for -1 before it opens
	 * any im.
	 */
	int meetingId = -1;
	Place place;
	ChatFactory chatFactory;
	String message;
	STUser[] invitees;
	
	STUserInstance myUserInstance;
	InstantMessagingService imService;
	private STSession session;

	/**
	 * Joins six fields with commas: a fixed tag, the place's server name, the number 8081,
	 * meetingId, the user's display name and the meeting display name. For example, server s1, id
	 * 5, user Ann and meeting Plan give "LJ01000001,s1,8081,5,Ann,Plan".
	 */
	private String buildInvitationData() {
		
		String delim = ",";
		String data = "";
		
		data += "LJ01000001" + delim;
		data += place.getServer().getName() + delim;		
		data += 8081 + delim;
		data += meetingId + delim;
		data += myUserInstance.getDisplayName() + delim;
		data += meetingInfo.getDisplayName();
		
		return data;
	}

	/**
	 * This method implements InviteDialogListener interface to be notified
	 * when the user has pressed the Send button on the InviteDialog instance.
	 */
	public void inviteDlgSendClicked(Dialog dlg, String meetingName,
			String invitationText, STUser[] inviteeList, EncLevel encryption,
			Vector queries) {
	
		// Only the meeting name and text come from the dialog; invitees stay as given to the
		// constructor and both secure arguments to the inviter become false.
		meetingInfo.setDisplayName(meetingName);
		secure = false;
		message = invitationText;
		sendInvitation();
	}

	public void dataReceived(ImEvent ev) {
	}

	public void textReceived(ImEvent ev) {
	}

	/**
	 * Reads the meeting ID from the changed place attribute, closes the place
	 * if requested and sends the invitation again.
	 */
	public void attributeChanged(PlaceMemberEvent ev) {
		// Only key 9010 is handled. Its value is read as one int meeting id, after which the place
		// may be closed and the invitation is sent again now that an id exists.
		if (ev.getAttributeKey() == 9010) {
			DataInputStream in = new NdrInputStream(ev.getAttribute().getValue());
			try {
				meetingId = in.readInt();
				if (closeOnLeave) {
					place.close();
				}
				sendInvitation();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void imClosed(ImEvent ev) {
	}

	/**
	 * Sends the meeting invitation as a data message to the partner of the
	 * opened im, then closes the im.
	 */
	public void imOpened(ImEvent ev) {
		Im im = ev.getIm();
		String data = buildInvitationData();
		boolean isSecure = !meetingInfo.getEncLevel().isLower(EncLevel.ENC_LEVEL_ALL);

		// A reader must take the fields in this order: meeting name, the comma string, its length,
		// sender name, sender id, message, secure flag.
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeUTF(meetingInfo.getDisplayName());
			out.writeUTF(data);
			out.writeInt(data.length());
			out.writeUTF(myUserInstance.getDisplayName());
			out.writeUTF(myUserInstance.getId().getId());
			out.writeUTF(message);
			out.writeBoolean(isSecure);
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure nothing is sent and the im is left open.
			return;
		}
		im.sendData(false, 2,
				0, out.toByteArray());
		im.close(0);
	}

	void sendInvitation() {
		// The secure value fills both boolean parameters.
		inviter.invite(meetingInfo, message, invitees, secure, secure);
	}

	public MeetingInviteHandler(MeetingInfo info, Place place,
			String invitationMessage, STUser[] invitees,
			boolean showDialog, boolean secure, boolean closeOnLeave, STSession session) {
		this.session = session;
		meetingInfo = info;
		this.secure = secure;
		this.place = place;
		this.closeOnLeave = closeOnLeave;
		this.invitees = invitees;
		this.message = invitationMessage;
		
		imService = (InstantMessagingService)session.getCompApi("com.pelrara.sametime.im.ImComp");
		CommunityService commService =
			(CommunityService)session.getCompApi("com.pelrara.sametime.community.STBase");
		myUserInstance = commService.getLogin().getMyUserInstance();
		
		ChatUIComp chatComp = (ChatUIComp)session.getCompApi("com.pelrara.sametime.chatui.ChatUIComp");
		inviter = chatComp.getInvitationManager().createInviter();
		inviter.setListener(this);
		chatFactory = chatComp.getChatFactory();

		// The dialog's listener is this handler, so its Send button leads into
		// inviteDlgSendClicked.
		if (showDialog) {
			Vector inviteeMediaList = ChatConstants.getActivities(
					info.getType(), false);
			Frame parent = (Frame) session.getSessionProperty("mainFrame");
			if (parent == null) {
				parent = new Frame();
			}
			InviteDialog inviteDialog = new InviteDialog(parent,
					session, info.getDisplayName(),
					invitationMessage, info.getEncLevel(),
					invitees, inviteeMediaList, false);
			inviteDialog.setListener(this);
			inviteDialog.setVisible(true);
		}
		// Registering last ensures attributeChanged only runs once every field above is set.
		this.place.addPlaceListener(this);
	}

	public void inviteDialogCanceled(Dialog dlg) {
	}

	/**
	 * Handles the case when the system was unable to open an im.
	 */
	public void openImFailed(ImEvent ev) {
		invitationDeclined(inviter, ev.getIm().getPartner(), ev.getReason());
	}

	public void invitationDeclined(Inviter inviter,
			STUser user, int reason) {
		chatFactory.displayErrorMessage(session, reason, false);
	}

	public void invitationToOldClient(Inviter inviter, STUser user) {
		// Without a meeting id the data message cannot be built meaningfully, so the user is
		// reported as declined with a fixed reason code.
		if (meetingId == -1) {
			Debug.println("Meeting ID attribute doesn't exist."
					+ "Can't invite old clients.");
			invitationDeclined(inviter, user, -2130247680);
			return;
		}
		// The im uses no encryption and the invitation im type; imOpened then sends the data and
		// closes it.
		Im im = imService.createIm(
				user, EncLevel.ENC_LEVEL_NONE, InvitationManager.IM_TYPE_INVITATION);
		im.addImListener(this);
		im.open();
	}
}
