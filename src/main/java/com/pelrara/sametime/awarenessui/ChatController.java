/*
 * Drives the chat awareness view: it reacts to login changes and to three server attributes
 * watched on a watch list, and turns popup selections into chats, conferences, file sends,
 * announcements and call requests. Attribute events arrive through WatchListAttributeListener and
 * set the feature flags and chatUser. enablePopupItems reads those values each time it rebuilds
 * the popup menu. Login state is tied to the watch list: logging in adds the server to it, and
 * logging out resets it and clears chatUser. A call request is XML text sent over an IM to
 * chatUser, and CallRequestImListener sends it once that IM opens.
 */
package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.announcementui.AnnouncementUI;
import com.pelrara.sametime.awareness.AttributeEvent;
import com.pelrara.sametime.awareness.AwarenessService;
import com.pelrara.sametime.awareness.STWatchedUser;
import com.pelrara.sametime.awareness.WatchList;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STBoolean;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.ImageResources;
import com.pelrara.sametime.filetransferui.FileTransferUI;
import com.pelrara.sametime.guiutils.misc.UbqDialog;
import com.pelrara.sametime.guiutils.tree.TreeNode;
import com.pelrara.sametime.im.Im;
import com.pelrara.sametime.im.InstantMessagingService;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

public class ChatController extends AwarenessViewController {
	/**
	 * Recipient of call requests. It is set from attribute 9060 and cleared when that attribute is
	 * removed or on logout; while it is null the call item is left off the popup.
	 */
	protected STUser chatUser = null;
	
	private STSession session;
	private WatchList watchList;
	private InstantMessagingService imService;
	private CommunityService communityService;
    
	public ChatController(AwarenessModel model) {
		super(model);
		session = model.getSession();
		
		communityService = (CommunityService)session.getCompApi("com.pelrara.sametime.community.STBase");
		AwarenessService awarenessService = (AwarenessService)model.getSession().getCompApi("com.pelrara.sametime.awareness.AwarenessComp");
		// Registers the three keys that onAttributeChanged and onAttributeRemoved dispatch on.
		awarenessService.addToAttrFilter(new int[] {9014, 
		        9009, 9060});
		watchList = awarenessService.createWatchList();	
				 		    
		// Attribute changes and removals on this watch list come back through onAttributeChanged
		// and onAttributeRemoved.
		watchList.addAttrListener(new WatchListAttributeListener(this));
		
		imService = (InstantMessagingService)model.getSession()
							.getCompApi("com.pelrara.sametime.im.ImComp");
        
        // When the session is already logged in at construction, the server is added here;
        // otherwise onLoggedIn adds it.
        if (communityService.isLoggedIn()) {
            watchList.addItem(communityService.getLogin().getServer());
        }
	}
	
	/**
	 * Adds the server to the watch list on each login before the base class handles the event.
	 */
	protected void onLoggedIn(LoginEvent e) {
		watchList.addItem(communityService.getLogin().getServer());
		super.onLoggedIn(e);
	}

	protected void onLoggedOut(LoginEvent e) {
		// Resetting drops the watched server, and clearing chatUser hides the call item from the
		// next popup.
		watchList.reset();
		chatUser = null;
		super.onLoggedOut(e);
	}

	protected void removeSelectedNodes(Vector nodes) {
        model.removeUsers(model.getUsersFromNodes(nodes));
	}
	
	/**
	 * With no online node the user sees an alert, and one online node opens a 1-on-1 chat. Several
	 * online nodes are filtered again with filterNodes: one result gives a 1-on-1 chat and more
	 * give a conference, so three online AME nodes start a conference.
	 */
	protected void createMessage(Vector selection) {
		Vector nodes = getOnlineNodes(selection);
		
		if(nodes == null || nodes.size() == 0) {
			// The alert text here comes from the properties/chatui bundle, not from the
			// resourceBundle used elsewhere in this class.
			ResourceLoaderService resourceLoaderSrv =
            (ResourceLoaderService)model.getSession().getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp");
			STBundle bundle = resourceLoaderSrv.getBundle("properties/chatui");
        
			Image image = ImageResources.getInstance().getImage("images/alert.gif");

			UbqDialog dialog = new UbqDialog(getParentFrame(),
            bundle.getString("ALERT_TITLE"), 
            bundle.formatStringArray("USER_NOT_ONLINE"),
            bundle.formatStringArray("BTN_LBL_OK"));
			dialog.setImage(image);
			dialog.setVisible(true);
		} else if(nodes.size() == 1) {
			STUser user = (STUser) ((AwarenessNode)nodes.firstElement()).getKey();
			chatUI.create1On1ChatById(user);	 
		} else if(nodes.size() > 1) {
			STBoolean nonAmeExist = new STBoolean(false);
			// filterNodes fills nonAmeExist, so the second alert can still follow once a chat has
			// started.
			Vector onlineAMEUsers = filterNodes(selection, true, nonAmeExist);
			if(onlineAMEUsers.size() == 1)
			{
				STUser user = (STUser) ((AwarenessNode)onlineAMEUsers.firstElement()).getKey();
				chatUI.create1On1ChatById(user);
			} else if(onlineAMEUsers.size() > 1)
				startConferenceChat(onlineAMEUsers);	
				
			// This alert shows after any chat has been started, not instead of it.
			if(nonAmeExist.getValue()) {
				Image image = ImageResources.getInstance().getImage("images/alert.gif");
				UbqDialog dialog = new UbqDialog(getParentFrame(),
							resourceBundle.getString("SAMETIME_TITLE"), 
							resourceBundle.formatStringArray("NON_ST_USERS_IN_CHAT"),
							resourceBundle.formatStringArray("BTN_LBL_OK"));
				dialog.setImage(image);
				dialog.setVisible(true);
			}
		}
	}
	    
	protected void startConferenceChat(Vector nodes) {
        String userName = community.getLogin().getMyUserInstance().getName();
        // The conference title is formatted with the local user's name, and PLEASE_JOIN_THIS_CHAT
        // is the invitation text.
        String message = resourceBundle.getString("PLEASE_JOIN_THIS_CHAT");       
        String title = resourceBundle.formatString("'S_CONFERENCE", userName);

        STBoolean nonAmeExist = new STBoolean(false);
        // getUsersFromNodes sets nonAmeExist, and that flag decides whether the alert shows after
        // the conference is created.
        STUser[] users = model.getUsersFromNodes(nodes, true, nonAmeExist);
        
        chatUI.createConferenceChat(title, message, true, users);
        
        if (nonAmeExist.getValue()) {
			Image image = ImageResources.getInstance().getImage("images/alert.gif");
			UbqDialog dialog = new UbqDialog(getParentFrame(),
						resourceBundle.getString("SAMETIME_TITLE"), 
						resourceBundle.formatStringArray("NON_ST_USERS_IN_CHAT"),
						resourceBundle.formatStringArray("BTN_LBL_OK"));
			dialog.setImage(image);
			dialog.setVisible(true);
		}      
    }
	
	/**
	 * Handles each changed attribute in the event by key: 9014 turns announcements on, 9009 turns
	 * file transfer on and 9060 sets chatUser from the attribute's string value.
	 */
	protected void onAttributeChanged(AttributeEvent e) {
		STExtendedAttribute[] changedAttrs = e.getAttributeList();
		for (int i = 0; i < changedAttrs.length; i++)
		{
			if (changedAttrs[i].getKey() ==  9014)
				announcementEnabled = true;
			else if (changedAttrs[i].getKey() ==  9009)
			{
				FileTransferUI ftUI =
					(FileTransferUI) session.getCompApi("com.pelrara.sametime.filetransferui.FileTransferUIComp");
				// File transfer is turned on only when the file transfer UI component is present
				// in the session.
				if (ftUI != null)
					fileTransferEnabled = true;
			}
			else if (changedAttrs[i].getKey() ==  9060) {
				// the attribute value is the id of the user that receives call requests
				chatUser = new STUser(new STId(changedAttrs[i].getString(), ""), "", "");		
			}
		}
	}

	
	/**
	 * Undoes onAttributeChanged for the removed key; any other key is ignored.
	 */
	protected void onAttributeRemoved(AttributeEvent e) {
		if(e.getAttributeKey() == 9014)
			announcementEnabled = false;
		else if(e.getAttributeKey() == 9009)
			fileTransferEnabled = false;
		else if(e.getAttributeKey() == 9060)
			chatUser = null;
	}
		
	/**
	 * Rebuilds the popup from scratch on every request so its items follow the current flags, then
	 * enables items based on the selection.
	 */
	protected void enablePopupItems(Vector nodes) {
		boolean hasAwareUser = false;
		boolean isExternal = false;
		boolean hasOneExternal = false;
        
        
        // first get rid of all
		popupMenu.removeAll();
        
        // The message item is always added, while the others depend on chatUser and the feature
        // flags.
        popupMenu.add(messageItem);

        // only if we have a chat.User
        if (chatUser != null) {
            popupMenu.add(callItem);
            // The call item is enabled for any non-empty selection, whether or not its nodes are
            // online.
            callItem.setEnabled(nodes.size() > 0);
        }
        if (announcementEnabled)
            popupMenu.add(announcementItem);
        if (fileTransferEnabled) {
            popupMenu.addSeparator();
            popupMenu.add(sendFileItem);
        }
        if (manageListEnabled) {
            popupMenu.add(addToListItem);
            popupMenu.add(removeFromListItem);
        }

               
        // now set the enabled
        for (Enumeration en = nodes.elements(); en.hasMoreElements();) {
          AwarenessNode node = (AwarenessNode)en.nextElement();
    
          // A single online node is enough to make hasAwareUser true.
          if(node.isOnline()) {
			  hasAwareUser = true;
			  isExternal = ((STUser)node.getKey()).isExternalUser();
			  if(isExternal)
				  hasOneExternal = true;
		  }
        }
		
        // The message and announcement items need at least one online node as well as their
        // feature flag.
        messageItem.setEnabled(hasAwareUser && messageEnabled);
		announcementItem.setEnabled(hasAwareUser && announcementEnabled);
		// Send file is enabled only when exactly one node is selected and it is online and not
		// external. The early return stops the final disable from overriding that, so two online
		// users leave it disabled.
		if( nodes.size() == 1) {
			AwarenessNode node = (AwarenessNode)nodes.elementAt(0);
			if(node.isOnline() && !((STUser)node.getKey()).isExternalUser())
			{
				sendFileItem.setEnabled(true);
				return;
			}
		}
		sendFileItem.setEnabled(false);		
	}
	
	protected void sendFile(Vector nodes) {
		// Does nothing unless filtering leaves exactly one online node; the flag passed in is not
		// read afterwards.
		Vector onlineNodes = filterNodes(nodes, true, new STBoolean(false));
		
		if(onlineNodes.size() == 1) {
			STUser destination =(STUser) ((AwarenessNode)onlineNodes.firstElement()).getKey();
			FileTransferUI ftUI =
			(FileTransferUI) model.getSession().getCompApi("com.pelrara.sametime.filetransferui.FileTransferUIComp");
			ftUI.sendFile(destination);
		}					
	}
	
	protected void sendStartCallRequest(Vector nodes) {	        
        // Builds the call request XML, opens an IM of type 9060 to chatUser and leaves the sending
        // to CallRequestImListener.
        String callRequestInfo = buildCallRequestInfo(nodes);
	    
        Im im = imService.createIm(chatUser, EncLevel.ENC_LEVEL_ALL, 9060);
		// The listener is attached before open() so it is in place for the imOpened callback that
		// sends the text.
		im.addImListener(new CallRequestImListener(this, callRequestInfo));
		im.open();
	}
	    
	/**
	 * One user element per user, for example
	 * <user>\n<user_id>a&amp;b</user_id>\n<user_on_mobile_device>0</user_on_mobile_device>\n<external_user>1</external_user>\n</user>\n.
	 * An empty selection gives only the outer element.
	 */
	private String buildCallRequestInfo(Vector nodes)
	{
		StringBuffer buf = new StringBuffer();
		
		// nodesToUsers turns the nodes into users before the XML is written.
		Enumeration users = nodesToUsers(nodes).elements();
		
		buf.append("<call_request_info>\n");
		while (users.hasMoreElements())
		{
			STUser user = (STUser) users.nextElement();
			buf.append("<user>\n");
			buf.append("<user_id>");
			buf.append(escapeXml(user.getId().getId()));
			buf.append("</user_id>\n");

			buf.append("<user_on_mobile_device>");
			// Only watched users carry a status to test; any other user is written as 0.
			if (user instanceof STWatchedUser)
			{
				int type = ((STWatchedUser) user).getStatus().getStatusType();
				// A status type of 0x220 has the 0x200 bit set and writes 1, while 0x020 writes 0.
				boolean isUserOnMobileDevice = (type & 0x200) > 0;
				buf.append(isUserOnMobileDevice ? "1" : "0");
			}
			else
				buf.append("0");
			buf.append("</user_on_mobile_device>\n");
			
			buf.append("<external_user>");
			if (user.isExternalUser())
				buf.append("1");
			else
				buf.append("0");
			buf.append("</external_user>\n");
			
			buf.append("</user>\n");
		}
		buf.append("</call_request_info>\n");	
		return buf.toString();
	}

	// user ids are written as XML text, so markup characters are escaped
	private static String escapeXml(String text)
	{
		// A null id returns null, which StringBuffer.append writes as the four characters null.
		if (text == null)
			return null;
		StringBuffer escaped = new StringBuffer();
		// Each character is copied, and only ampersand, less-than and greater-than are replaced,
		// so a<b&c becomes a&lt;b&amp;c.
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '&')
				escaped.append("&amp;");
			else if (ch == '<')
				escaped.append("&lt;");
			else if (ch == '>')
				escaped.append("&gt;");
			else
				escaped.append(ch);
		}
		return escaped.toString();
	}
          	

    
	/**
	 * Expanding and collapsing nodes need no action in this controller.
	 */
	protected void onNodeExpanded(TreeNode node) {}  
	protected void onNodeCollapsed(TreeNode node) {}

	/**
	 * Sends an announcement to the users behind the nodes left by filterNodes, skipping users
	 * whose status matches 128 and any user already listed.
	 */
	protected void createAnnouncement(Vector nodes)
	{
		Vector ameUsers = filterNodes(nodes, true, new STBoolean(false));

		if(ameUsers == null)
			return;
		
		Vector recipients = new Vector();
		for (int i = 0; i < ameUsers.size(); i++)
		{
			STUser ameUser = (STUser)((AwarenessNode)ameUsers.elementAt(i)).getKey();
			AwarenessService awareness = ((AwarenessService) 
											model.getSession().getCompApi(
												"com.pelrara.sametime.awareness.AwarenessComp" ));
			// The contains check keeps a user selected twice from getting the announcement twice.
			if(!awareness.findUserStatus(ameUser).isStatus((short) 128) && !recipients.contains(ameUser))
				recipients.addElement(ameUser);
		}
		
		STObject[] ameUsersArray = new STObject[recipients.size()];
		// The array is sized from recipients, so copyInto fills it exactly.
		recipients.copyInto(ameUsersArray);

		AnnouncementUI ui =
			(AnnouncementUI) model.getSession().getCompApi("com.pelrara.sametime.announcementui.AnnouncementUIComp");
			ui.sendAnnouncement(ameUsersArray);
	}

}
