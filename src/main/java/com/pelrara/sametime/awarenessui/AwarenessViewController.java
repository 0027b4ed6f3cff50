package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.chatui.ChatUI;
import com.pelrara.sametime.commui.AddDialog;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STBoolean;
import com.pelrara.sametime.guiutils.tree.TreeNode;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

/**
 * Builds the AwarenessView of a model and acts on it: the popup menu's items, a double click and
 * the enter key message the selected users, the delete key removes them from the list. The
 * subclass fills the menu and carries out the actions.
 */
public abstract class AwarenessViewController
{
	protected AwarenessModel model;
	protected AwarenessView view;
	protected CommunityService community;
	protected ChatUI chatUI;
	/**
	 * The texts of the chat actions.
	 */
	protected STBundle resourceBundle;
	protected PopupMenu popupMenu = new PopupMenu();
	protected MenuItem messageItem;
	protected MenuItem callItem;
	protected MenuItem announcementItem;
	protected MenuItem sendFileItem;
	protected MenuItem addToListItem;
	protected MenuItem removeFromListItem;
	/**
	 * Announcement and file transfer wait for the server's attributes.
	 */
	protected boolean messageEnabled = true;
	protected boolean announcementEnabled = false;
	protected boolean fileTransferEnabled = false;
	protected boolean manageListEnabled = true;
	/**
	 * What the last selection change or popup request gave; the menu's items act on it.
	 */
	protected Vector selectedNodes = new Vector();

	public AwarenessViewController(AwarenessModel model)
	{
		this.model = model;
		STSession session = model.getSession();
		community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
		community.addLoginListener(new ViewLoginListener(this));
		chatUI = (ChatUI) session.getCompApi("com.pelrara.sametime.chatui.ChatUIComp");
		ResourceLoaderService loader =
			(ResourceLoaderService) session.getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp");
		resourceBundle = loader.getBundle("properties/chatui");
		STBundle labels = loader.getBundle("properties/awarenessui");
		messageItem = createItem(labels.getString("MESSAGE"));
		callItem = createItem(labels.getString("CALL"));
		announcementItem = createItem(labels.getString("ANNOUNCEMENT"));
		sendFileItem = createItem(labels.getString("SEND_FILE"));
		addToListItem = createItem(labels.getString("ADD_TO_LIST"));
		removeFromListItem = createItem(labels.getString("REMOVE_FROM_LIST"));

		view = new AwarenessView(model);
		view.addViewListener(new ViewEventListener(this));
		view.addKeyListener(new ViewKeyAdapter(this));
		view.add(popupMenu);
	}

	private MenuItem createItem(String label)
	{
		MenuItem item = new MenuItem(label);
		item.addActionListener(new ViewActionListener(this));
		return item;
	}

	/**
	 * The view to place in a window.
	 */
	public AwarenessView getView()
	{
		return view;
	}

	protected abstract void createMessage(Vector nodes);

	protected abstract void sendStartCallRequest(Vector nodes);

	protected abstract void createAnnouncement(Vector nodes);

	protected abstract void sendFile(Vector nodes);

	protected abstract void removeSelectedNodes(Vector nodes);

	/**
	 * Fills the popup menu for the nodes before it shows.
	 */
	protected abstract void enablePopupItems(Vector nodes);

	protected abstract void onNodeExpanded(TreeNode node);

	protected abstract void onNodeCollapsed(TreeNode node);

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == messageItem)
			createMessage(selectedNodes);
		else if (source == callItem)
			sendStartCallRequest(selectedNodes);
		else if (source == announcementItem)
			createAnnouncement(selectedNodes);
		else if (source == sendFileItem)
			sendFile(selectedNodes);
		else if (source == addToListItem)
			addToList();
		else if (source == removeFromListItem)
			removeSelectedNodes(selectedNodes);
	}

	/**
	 * The add dialog's resolved users join the list.
	 */
	protected void addToList()
	{
		new AddDialog(getParentFrame(), model.getSession(), new ViewResolveListener(model)).setVisible(true);
	}

	void handlePopupMenuRequest(MouseEvent e, Vector nodes)
	{
		selectedNodes = nodes;
		enablePopupItems(nodes);
		popupMenu.show(view, e.getX(), e.getY());
	}

	void handleSelectionChanged(Vector nodes)
	{
		selectedNodes = nodes;
	}

	void handleNodeExpanded(TreeNode node)
	{
		onNodeExpanded(node);
	}

	void handleNodeCollapsed(TreeNode node)
	{
		onNodeCollapsed(node);
	}

	void nodeDoubleClicked(TreeNode node)
	{
		Vector nodes = new Vector();
		nodes.addElement(node);
		if (messageEnabled)
			createMessage(nodes);
	}

	void deletePressed(Vector nodes)
	{
		if (manageListEnabled && nodes.size() > 0)
			removeSelectedNodes(nodes);
	}

	void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER && messageEnabled && selectedNodes.size() > 0)
			createMessage(selectedNodes);
	}

	/**
	 * The view takes input only while logged in.
	 */
	protected void onLoggedIn(LoginEvent e)
	{
		view.setEnabled(true);
	}

	protected void onLoggedOut(LoginEvent e)
	{
		view.setEnabled(false);
	}

	/**
	 * The nodes whose users are online.
	 */
	protected Vector getOnlineNodes(Vector nodes)
	{
		Vector online = new Vector();
		for (int i = 0; i < nodes.size(); i++)
			if (((AwarenessNode) nodes.elementAt(i)).isOnline())
				online.addElement(nodes.elementAt(i));
		return online;
	}

	protected Vector filterNodes(Vector nodes, boolean onlineOnly, STBoolean nonAmeExist)
	{
		return model.filterNodes(nodes, onlineOnly, nonAmeExist);
	}

	protected Vector nodesToUsers(Vector nodes)
	{
		return new Vector(Arrays.asList(model.getUsersFromNodes(nodes)));
	}

	/**
	 * The frame holding the view, or null.
	 */
	protected Frame getParentFrame()
	{
		Container container = view.getParent();
		while (container != null && !(container instanceof Frame))
			container = container.getParent();
		return (Frame) container;
	}
}
