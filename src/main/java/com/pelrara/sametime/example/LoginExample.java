/*
 * Loads the toolkit components into a session, starts it, registers as login listener and logs in
 * by password, then blocks the main thread until the logged-out callback notifies it. loggedIn
 * prints the identity and logs out at once, so the program stops the session after one login round
 * trip.
 */
package com.pelrara.sametime.example;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.Login;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.STSession;

/**
 * The toolkit's one short example: loads the components, logs in, prints who I am, logs out.
 * Arguments: host port user password.
 */
public class LoginExample implements LoginListener {
	private CommunityService community;

	public void loggedIn(LoginEvent event) {
		Login login = event.getLogin();
		// The high 16 bits print before the dot and the low 16 after it, so 0x00030001 prints as
		// 3.1.
		int version = login.getServerVersion();
		System.out.println("Logged in as " + login.getMyUserInstance().getDisplayName()
				+ " to community " + login.getMyUserInstance().getCommunityName()
				+ ", server version " + (version >> 16) + "." + (version & 0xffff));
		community.logout();
	}

	public synchronized void loggedOut(LoginEvent event) {
		System.out.println("Logged out, reason " + event.getReason());
		notifyAll();
	}

	public static void main(String[] args) throws Exception {
		STSession session = new STSession("example");
		session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase",
				"com.pelrara.sametime.lookup.LookupComp", "com.pelrara.sametime.storage.StorageComp",
				"com.pelrara.sametime.filetransfer.FileTransferComp",
				"com.pelrara.sametime.awareness.AwarenessComp", "com.pelrara.sametime.im.ImComp",
				"com.pelrara.sametime.places.PlacesComp", "com.pelrara.sametime.conf.ConfComp",
				"com.pelrara.sametime.resourceloader.ResourceLoaderComp" });
		session.start();
		LoginExample example = new LoginExample();
		example.community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
		example.community.addLoginListener(example);
		// Login is called while holding the monitor, so loggedOut, being synchronized, cannot
		// notify before wait releases it, and the wakeup is not lost.
		synchronized (example) {
			example.community.loginByPassword(args[0], Integer.parseInt(args[1]), args[2], args[3]);
			example.wait();
		}
		session.stop();
	}
}
