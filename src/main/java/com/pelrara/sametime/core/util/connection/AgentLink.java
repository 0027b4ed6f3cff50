/*
 * Binds one agent peer in native code to a Java object through an integer peerId, and wraps each
 * native call with that id. The static initializer loads the native library before any native
 * method can run. Building a link takes a new id, counts it as live and, for the first live link,
 * starts the shared respond thread. destroy, also reached from finalize, uncounts the link, stops
 * the respond thread when none remain and frees the native peer. The static install methods put
 * the agent executable on disk and register it.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.LoaderHelpers;
import com.pelrara.sametime.core.util.StaticProps;
import com.pelrara.sametime.core.util.UtilLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used to bind the AgentConnection to the native code that manages
 * the agent.
 */
public abstract class AgentLink {
    public static final int CONNECTION_TYPE_COMMUNITY = 0;
    public static final int CONNECTION_TYPE_MEETING = 1;
    protected int             peerId;
	/**
	 * Shared by all links and changed only under the class lock, so each link gets a distinct id.
	 */
	private static int nextPeerId = 0;
	/**
	 * Makes destroy do its work at most once per link, even when both onClose and finalize call
	 * it.
	 */
	private boolean destroyed = false;
	/**
	 * Number of links built and not yet destroyed; guarded by the class lock.
	 */
	private static int liveCount = 0;

	private static RespondThread respondThread;

	static {
		// Loading runs under the named permission. A RuntimeException is printed only when
		// m_bNSVendor is set and is always rethrown, so the class fails to initialize.
		NativeLibraryLoader nativeLibraryLoader = new NativeLibraryLoader();
		try{
			UtilLibrary.runWithPermissions("30Capabilities",
							nativeLibraryLoader);
		}
		catch ( RuntimeException e ) {
			if ( StaticProps.m_bNSVendor ) {
				e.printStackTrace();
			}
			throw e;
		}
	}

	// === native interface ===

	private native void destroyPeer(int peerId);

	private native void initPeer(String appName, int peerId, String host, int port, String agentHost,
								 int connectionType, String proxyServer, int proxyPort,
								 boolean useProxy, String userId, String password, boolean noTimeout, int mode);

	private native void connect(int peerId);

	public void connect() {
		Debug.println(5, "AgentLink connect in");
		connect(peerId);
		Debug.println(5, "AgentLink connect out");
	}

	static native boolean registerAgent(String agent, String path);

	private native void sendData(int peerId, byte[] data);

	public void sendData(byte[] data) {
		sendData(peerId, data);
	}

	private native void disconnect(int peerId);

	public void disconnect() {
		disconnect(peerId);
	}

	static native String getCommonFilesDir();

	/**
	 * Destroys links that were dropped without a destroy call, so liveCount still falls.
	 */
	public void finalize()
	{
		destroy();
	}

	public void destroy(){
		if (!destroyed) {
			destroyed = true;

			// the counter is shared by all links, whatever thread destroys them
			synchronized (AgentLink.class)
			{
				liveCount--;

				// the last live link stops the respond thread
				if (liveCount == 0)
				{
					stopRespondTread();
				}
			}

			// The native peer is freed outside the lock, after the count has been updated.
			destroyPeer(peerId);
		}
	}

	static native boolean isAgentInstalled(String agent);
	static native void respondThread();

	static void installAgent(String appName) throws IOException {
        // Non-Windows systems fail here before anything is written to disk.
        if (!StaticProps.m_bWindowsOS) {
            throw new IOException("AgentConnection runs on MS-windows only");
        }

        Debug.println(3, "Installing agent...");

		String installDir = getCommonFilesDir();
        if (installDir == null) {
            Debug.stAssert(false);
            // fall back to the default location
            installDir = "c:\\program files\\Common Files";
        }
		// The app name becomes the last folder of the install directory, and the trailing
		// backslash lets the file name be appended.
		installDir += "\\Lotus\\Sametime\\"+appName+"\\";

		File installDirFile = new File(installDir);
		if (!installDirFile.exists())
		{
			installDirFile.mkdirs();
		}

		installDir += "StConnAgent31.exe";
		Debug.println("Installing agent to "+installDir);

        InputStream in = LoaderHelpers.getResourceAsStream(
            null, null, "StConnAgent31.exe");

		// Both streams are closed whether the copy succeeds or fails.
		try {
			FileOutputStream out = new FileOutputStream(installDir);
			try {
				byte[] buf = new byte[1024];
				int len;
				// Copies in 1 KB chunks until read returns no more bytes.
				while ((len = in.read(buf))>0){
					out.write(buf, 0, len);
				}
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}

		Debug.println(3, "Registering agent...");
		// A failed registration leaves the copied file in place and fails the install.
		if (!registerAgent(appName, installDir)) {
			Debug.println("Couldn't register agent");
			throw new IOException("Couldn't register agent");
		}
	}

	public AgentLink(String appName, String host, int port, String agentHost, int connectionType, String proxyServer,
					 int proxyPort, boolean useProxy, String userId, String password, boolean noTimeout, int mode)
	{
		Debug.println(5, "AgentLink ctor in");

		synchronized (AgentLink.class)
		{
			// Id and count are updated together under the class lock, so two links built at once
			// cannot share an id or both start the respond thread.
			peerId = nextPeerId++;

			liveCount++;

			// the first live link starts the respond thread
			if (liveCount == 1)
			{
				enableResponds();
			}
		}

		Debug.println(4, "initPeer "+peerId);
		// The native peer is set up after the lock is released.
		initPeer(appName, peerId, host, port, agentHost, connectionType, proxyServer, proxyPort, useProxy,
				 userId, password, noTimeout, mode);

		Debug.println(5, "AgentLink ctor out");
	}

	private void enableResponds()
	{
		Debug.println(5, "enableResponds() in");

		// Replaces any earlier thread reference; this is reached only when liveCount has just
		// risen to 1.
		respondThread = new RespondThread();
		respondThread.start();

		Debug.println(5, "enableResponds() out");
	}

	static native void stopRespondTread();
	static public void installAgentIfNeeded(String appName) throws IOException {
		// Installs only when the native check reports the agent missing for this app name.
		if (!isAgentInstalled(appName)) {
            (new AgentInstaller()).install(appName);
		}
	}

}
