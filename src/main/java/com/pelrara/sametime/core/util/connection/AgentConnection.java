/*
 * Carries a server connection through an external agent process reached via native code. connect
 * installs the agent if needed, builds an AgentConnectionLink with every setting and asks it to
 * connect. The link then calls back onConnect, onData and onClose. onData reassembles incoming
 * bytes into frames of bytesToReceive and passes them to the inherited deliverData. onClose
 * destroys the link and lets the base cleanup report the close. Sends go straight to the link, and
 * only once onConnect has set connected.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;

public class AgentConnection extends Connection
{
    /**
     * Frame size used by onData. It is kept here because this class has no receiver to pass it to,
     * and it may change between frames.
     */
    private int bytesToReceive = 1;
    private boolean useProxy;
    private String userId;
    private int connectionType;
    private String proxyServer;
    private int proxyPort;
    private String password;
    private String appName = null;
    private boolean noTimeout;
    private int mode;
	private AgentLink link;
    private boolean connected = false;

    /**
     * Code given to close(int), held until onClose copies it into the inherited closeCode; it
     * stays 0 if close(int) was never called.
     */
    private int pendingCloseCode = 0;
    /**
     * Bytes received but still too few for a whole frame; null before the first onData and after
     * onClose.
     */
    private byte[] pendingBytes = null;
	private String targetHost;
    /**
     * Stays 0, with agentHost null, for the community constructor; connect then uses the target
     * host as the agent host.
     */
    private int port = 0;
    private String agentHost = null;

    /**
     * Overrides the base, which would forward the size to a receiver. It is read again on each
     * pass of the onData loop, so a handler may change the frame size while a frame is being
     * delivered.
     */
    public void setBytesToReceive(int bytesToReceive) {
        this.bytesToReceive = bytesToReceive;
    }

    public void setKeepAliveParams(long keepAliveInterval, byte[] pingMessage) {
        // keep-alive is not used by agent connections
    }

    protected boolean isConnected() {
        return connected;
    }

    public ConnectionInfo getConnectionInfo()
    {
        // Method code 7, with the agent port and the proxy settings.
        return new ConnectionInfo(
                                  7,
                                  port,
                                  proxyServer,
                                  proxyPort,
                                  null,
                                  null);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

      public void sendMessage(byte [] data,byte queueIndex)
      {
        // agent connection ignores queue indexes

        if ((link != null) && (isConnected()))
        {
            Debug.println(4, "sendData: sending ");
            Debug.printByte(4, data);
            Debug.println(5, "AgentConnection: calling DLL");
            link.sendData(data);
            Debug.println(5, "AgentConnection: returned from DLL");
        }
        else
        {
            Debug.println(3, "Trying to send data on invalid connection "+this);
        }
      }

	protected void connect(String host, ConnectionCallback cb) throws IOException {
		targetHost = host;
        if (agentHost==null)
          agentHost = host;
        String realAppName = appName;
        if (realAppName == null)
          realAppName = "JavaApplets3.1.20.1";

        IOException exception = null;
        // The install may block, so it is bracketed by the callback's blocking calls. The
        // IOException is held so that endBlockingOperation runs before it is rethrown.
        cb.beginBlockingOperation();
		try {
			AgentLink.installAgentIfNeeded(realAppName);
		} catch (IOException e) {
            exception = e;
		}
        cb.endBlockingOperation();
        if (exception != null) {
            throw exception;
        }

		// The link gets every setting from the constructor; connected stays false until the link
		// calls onConnect.
		link = new AgentConnectionLink(this, realAppName, targetHost, port, agentHost, connectionType,
										proxyServer, proxyPort, useProxy, userId, password,
										this.noTimeout, mode);

        link.connect();
	}

    /**
     * Told by the link when the agent has connected.
     */
    void onConnect()
    {
      connected = true;
    }

    /**
     * Told by the link with the bytes the agent received. They wait in pendingBytes until
     * bytesToReceive of them are there, and go to the data handler in frames of that size.
     */
    void onData(byte[] data)
    {
      // Example with bytesToReceive 4, 2 bytes pending and 7 new bytes: all holds 9, frames go out
      // from offsets 0 and 4, and the 1 byte left becomes pendingBytes.
      byte[] all = data;
      if (pendingBytes != null)
      {
        all = new byte[pendingBytes.length + data.length];
        System.arraycopy(pendingBytes, 0, all, 0, pendingBytes.length);
        System.arraycopy(data, 0, all, pendingBytes.length, data.length);
      }
      int offset = 0;
      // the handler may ask for another size with each frame
      while (all.length - offset >= bytesToReceive)
      {
        byte[] frame = new byte[bytesToReceive];
        System.arraycopy(all, offset, frame, 0, frame.length);
        offset += frame.length;
        deliverData(frame);
      }
      pendingBytes = new byte[all.length - offset];
      System.arraycopy(all, offset, pendingBytes, 0, pendingBytes.length);
    }

    /**
     * Told by the link when the agent's connection has ended. The link is destroyed and the close
     * is reported with the code given to close(int).
     */
    void onClose()
    {
      // Clearing pendingBytes drops any partial frame.
      connected = false;
      pendingBytes = null;
      link.destroy();
      // cleanup reports this code only if close was called; otherwise it reports its own fixed
      // code.
      closeCode = pendingCloseCode;
      cleanup();
    }

    public void close (int code)
    {
      // The code waits in pendingCloseCode until the agent reports the close.
      pendingCloseCode = code;
      close();
    }

    public synchronized void close()
    {
      // Marks the close as asked for, so cleanup reports the stored code. The link is only told to
      // disconnect here, and the rest happens in onClose.
      super.closed=true;
      if (link!=null)
      {
        Debug.println(4, "AgentLink - disconnecting");
        link.disconnect();
      }
    }

    public AgentConnection(int connectionType, String proxyServer,
                           int proxyPort, boolean useProxy,
                           String userId, String password, boolean noTimeout, long timeout)
	{
		// A noTimeout connection gets a timeout of 0.
		super(noTimeout ? 0 : timeout);

        this.connectionType = connectionType;
        this.proxyServer    = proxyServer;
        this.proxyPort      = proxyPort;
        this.useProxy       = useProxy;
        this.userId         = userId;
        this.password       = password;
        this.noTimeout      = noTimeout;
        // Community mode; port stays 0 and agentHost stays null.
        mode                = AgentLink.CONNECTION_TYPE_COMMUNITY;
	}

    public AgentConnection(int port, String agentHost, int connectionType, String proxyServer,
                           int proxyPort, boolean useProxy,
                           String userId, String password, boolean noTimeout, long timeout)
	{
		super(noTimeout ? 0 : timeout);

        this.port           = port;
        this.agentHost      = agentHost;
        this.connectionType = connectionType;
        this.proxyServer    = proxyServer;
        this.proxyPort      = proxyPort;
        this.useProxy       = useProxy;
        this.userId         = userId;
        this.password       = password;
        this.noTimeout      = noTimeout;
        // Meeting mode, with its own agent port and agent host.
        mode                = AgentLink.CONNECTION_TYPE_MEETING;
	}

 }
