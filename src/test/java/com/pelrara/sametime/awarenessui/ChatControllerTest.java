/*
 * Tests the chat controller of the awareness list for alice: its popup menu follows the
 * community's attributes, mouse clicks select rows in the view, and a call request reaches another
 * user as an Im. Before each test, alice logs in through the stub server with the resource,
 * awareness, Im and file transfer components, and the controller is built on a model of her
 * session.
 */
package com.pelrara.sametime.awarenessui;

import static com.pelrara.sametime.TestWindows.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.im.ImAdapter;
import com.pelrara.sametime.im.ImEvent;
import com.pelrara.sametime.im.ImServiceListener;
import com.pelrara.sametime.im.InstantMessagingService;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;

import stubserver.AwarenessStub;

public class ChatControllerTest extends TestCommunity {
	static final String[] COMPS = { "com.pelrara.sametime.resourceloader.ResourceLoaderComp",
			"com.pelrara.sametime.awareness.AwarenessComp", "com.pelrara.sametime.im.ImComp",
			"com.pelrara.sametime.filetransferui.FileTransferUIComp" };
	AwarenessModel model;
	ChatController controller;

	@Before
	public void start() throws Exception {
		model = new AwarenessModel(login(port, "alice", COMPS));
		controller = new ChatController(model);
	}

	static STUser user(String id) {
		return new STUser(new STId(id, ""), id, "");
	}

	/** Waits until the menu built for no selection holds the labels. */
	void assertMenu(String expected) throws Exception {
		// A lambda cannot assign a local, so the last label string goes out through a one-element
		// array. The final assertEquals then shows what the menu held when waiting stopped.
		String[] labels = new String[1];
		waitUntil(() -> {
			controller.enablePopupItems(new Vector());
			labels[0] = "";
			for (int j = 0; j < controller.popupMenu.getItemCount(); j++) {
				MenuItem item = controller.popupMenu.getItem(j);
				// Each item maps to a letter by identity; any other item, such as a separator,
				// gives '|'.
				labels[0] += item == controller.messageItem ? "m" : item == controller.callItem ? "c"
						: item == controller.announcementItem ? "a" : item == controller.sendFileItem ? "f"
						: item == controller.addToListItem ? "+" : item == controller.removeFromListItem ? "-" : "|";
			}
			return expected.equals(labels[0]);
		});
		assertEquals(expected, labels[0]);
	}

	@Test
	public void menuFollowsServerAttributes() throws Exception {
		// With all of the stub's attributes set, the menu holds every item. Each removal below
		// drops items: 9060 the call item, 9014 the announcement item, 9009 the separator and send
		// file item. Setting 9060 again brings back only the call item.
		assertMenu("mca|f+-");
		AwarenessStub stub = (AwarenessStub) server.services.get(Integer.valueOf(AwarenessStub.SERVICE_TYPE));
		stub.removeAttribute(9060);
		assertMenu("ma|f+-");
		stub.removeAttribute(9014);
		assertMenu("m|f+-");
		stub.removeAttribute(9009);
		assertMenu("m+-");
		stub.setAttribute(9060, "carl");
		assertMenu("mc+-");
	}

	static class Texts extends ImAdapter implements ImServiceListener {
		LinkedBlockingQueue texts = new LinkedBlockingQueue();

		public void imReceived(ImEvent event) {
			// Adding itself as the Im's listener is what lets textReceived hear that Im's text.
			event.getIm().addImListener(this);
		}

		public void textReceived(ImEvent event) {
			// Recording the Im's type together with the text shows which type the call request
			// used.
			texts.add(event.getIm().getType() + " " + event.getText());
		}
	}

	/** Presses and releases the button on the row at y, with the modifiers down. */
	static void click(AwarenessView view, int y, int modifiers, int button) {
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, modifiers, 5, y, 1, false, button));
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, modifiers, 5, y, 1, false, button));
	}

	/** Bob, then carl with Ctrl: a right click on bob leaves both selected. */
	@Test
	public void rightClickKeepsSelection() throws Exception {
		AwarenessView view = controller.getView();
		model.addUsers(new STUser[] { user("bob"), user("carl") });
		waitFor(() -> view.findNode(user("carl")) != null);
		// y 5 falls on bob's row and y 23 on carl's, so the Ctrl click adds carl to the selection.
		click(view, 5, 0, MouseEvent.BUTTON1);
		click(view, 23, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
		assertEquals(2, controller.selectedNodes.size());
		click(view, 5, 0, MouseEvent.BUTTON3);
		assertEquals(2, controller.selectedNodes.size());
	}

	/** The filter hides offline carol, so the click on the first row selects bob. */
	@Test
	public void callRequestReachesCallUser() throws Exception {
		Texts carl = new Texts();
		((InstantMessagingService) login(port, "carl", COMPS).getCompApi("com.pelrara.sametime.im.ImComp"))
				.addImServiceListener(carl);
		login(port, "bob", COMPS);
		AwarenessView view = controller.getView();
		view.setFilter(new OnlineNodeFilter());
		model.addUsers(new STUser[] { user("carol"), user("bob") });
		// The wait's result is not asserted, so a slow start shows up only in the later steps.
		waitUntil(() -> controller.chatUser != null && ((AwarenessNode) view.findNode(user("bob"))).isOnline());
		click(view, 5, 0, MouseEvent.BUTTON1);
		controller.actionPerformed(new ActionEvent(controller.callItem, ActionEvent.ACTION_PERFORMED, ""));
		// carl receives the request as the text of an Im of type 9060, an XML block naming bob as
		// the user to call.
		assertEquals("9060 <call_request_info>\n<user>\n<user_id>bob</user_id>\n"
				+ "<user_on_mobile_device>0</user_on_mobile_device>\n<external_user>0</external_user>\n"
				+ "</user>\n</call_request_info>\n", next(carl.texts));
	}
}
