package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Abstract class for connecting through SOCKS 4 or SOCKS 5 proxies.<br><br>
 * The protocol work is done by a delegate connection created by subclasses. When the delegate closes
 * before it has connected, the next locally resolved address of the host is tried before the close
 * is reported.
 */

public abstract class SocksConnection extends Connection {
	private boolean connected = false;
	private int ipIndex;
	private int proxyPort;
	private String proxyServer;
	private String proxyLogin;
	private String proxyPassword;
	private boolean resolved;
	private InetAddress[] resolvedAddresses;
	private short resolveMode;
	private int remotePort;
	private Connection delegate;
	private ConnectionListener closeListener;
	private ConnectionCallback connectCallback;
	private ConnectionListener innerListener;
	private boolean retryOnFailure;

	
	/**
	 * Clears the resolution state so that the next connectThrough looks the host up again, then
	 * reports the close. closeListener must be set before any close can arrive.
	 */
	private void resetAndNotifyClosed(int code) {
		this.connected = false;
		this.resolvedAddresses = null;
		this.ipIndex = 0;
		this.resolved = false;
		this.closed = true;
		this.closeListener.onConnectionClosed(code, this);
	}

	
	/**
	 * Creates a new instance of <code>SocksConnection</code> using the given parameters.
	 */
	public SocksConnection(String host, int remotePort, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword, 
			long timeout, short resolveMode) {
		super(timeout);
		resolved = false;
		ipIndex = 0;
		retryOnFailure = true;
        setHost(host);
        this.remotePort = remotePort;
        this.proxyServer = proxyServer;
        this.proxyPort = proxyPort;
        this.proxyPassword = proxyPassword;
        this.proxyLogin = proxyLogin;
        this.resolveMode = resolveMode;
        this.innerListener = new SocksConnectionListener(this);		
	}


	public SocksConnection(int remotePort, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword, 
			long timeout, short resolveMode) {
		this(null, remotePort, proxyServer, proxyPort, proxyLogin, proxyPassword, timeout, resolveMode);
	}


	/**
	 * Called through the inner listener whenever the current delegate closes. While retrying is
	 * allowed, no delegate has connected and resolved addresses remain, a fresh delegate is
	 * connected to the next address. Otherwise the delegate's close code is reported.
	 */
	synchronized void retryOrClose(int code, Connection connection) {
		if (retryOnFailure && !connected && resolvedAddresses != null && ipIndex < resolvedAddresses.length) {
			// Detaches the abandoned delegate so that it no longer reports to this connection.
			delegate.setListener(null);
			delegate.setDataHandler(null);
			try {
				this.connectThrough(getHost(), connectCallback);
			} catch (IOException e) {
				e.printStackTrace();
				// If the retry itself fails, the sequence ends and the original close code is
				// reported.
				resetAndNotifyClosed(code);
			}
			return;
		}
		
		resetAndNotifyClosed(code);
	}

	public void sendMessage(byte[] frame, byte priority) {
		delegate.sendMessage(frame, priority);
	}

	protected void connectThrough(String host, ConnectionCallback callback) throws IOException {
		if (getHost() == null) {
			setHost(host);
		}
		Debug.stAssert(getHost() != null);
		this.connectCallback = callback;
		InetAddress address = null;
		// In RESOLVE_ON_SERVER mode no local lookup is done, and createDelegate receives a null
		// address.
		if (resolveMode != RESOLVE_ON_SERVER) {
			// In the local modes, null here means the lookup failed or every address has been
			// used.
			address = nextAddress();
		}
		
		// Each attempt builds a new delegate, and all forwarding methods below act on the latest
		// one. Calling them before connectThrough finds no delegate; setBytesToReceive then does nothing.
		delegate = createDelegate(address);
		delegate.setListener(this.innerListener);
		delegate.connectThrough(this.getHost(), callback);
	}

	/**
	 * Connects through the proxy and waits, up to the timeout, until a delegate is ready or the close
	 * has been reported, so that nothing is sent before the proxy's handshake ends. From then on the
	 * delegate's data goes to the data handler.
	 */
	protected void connect(String host, ConnectionCallback callback) throws IOException {
		closed = false;
		connectThrough(host, callback);
		long end = System.currentTimeMillis() + getTimeout();
		while (!closed && !tryConnect() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		setDelegateListener(dataHandler);
	}

	protected abstract Connection createDelegate(InetAddress address);

	protected void setListener(ConnectionListener closeListener) {
		this.closeListener = closeListener;
	}

	protected synchronized boolean isReady() {
		return delegate.isReady();
	}

	/**
	 * connected is set only on success and is cleared only in resetAndNotifyClosed.
	 */
	protected synchronized boolean tryConnect() {
		boolean result = delegate.tryConnect();
		if (result) {
			connected = true;
		}
		return result;
	}

	
    /**
     * Once a delegate listener is installed, address retry is off and every later close is
     * reported at once.
     */
    protected void setDelegateListener(DataHandler handler) {
    	retryOnFailure = false;
        delegate.setDataHandler(handler);
    }
	
	protected String getProxyServer() {
		return proxyServer;
	}

	protected int getProxyPort() {
		return proxyPort;
	}

	protected String getProxyLogin() {
		return proxyLogin;
	}

	protected String getProxyPassword() {
		return proxyPassword;
	}

	
	/**
     * Host name resolution modes.
     */
	public static final short 
		RESOLVE_LOCALLY = 0,
		RESOLVE_ON_SERVER = 1,
		RESOLVE_LOCALLY_THEN_ON_SERVER = 2;


	/**
	 * Resolves once per connection sequence, then returns one address per call. For example, with
	 * 3 addresses the first three calls return them in order and the fourth returns null. At that
	 * point ipIndex equals the length, so retryOrClose stops retrying.
	 */
	private InetAddress nextAddress() {
		InetAddress result = null;
		if (!resolved) {
			this.resolvedAddresses = lookupAddresses(getHost());
			resolved = true;
		}
		if (resolvedAddresses != null && ipIndex < resolvedAddresses.length) {
			result = resolvedAddresses[ipIndex++];
		}
		return result;
	}

	
    /** Runs Java's DNS resolver to return all addresses of the host.
     * @return value null if the resolution failed. 
     */
	private InetAddress[] lookupAddresses(String hostName) {
		InetAddress[] result = null;
		try {
			result = InetAddress.getAllByName(hostName);
		} catch (UnknownHostException e) {
			Debug.printException(3, "getIps - Unknow Host", e);
		} catch (SecurityException e) {
			Debug.printException(3, "getIps - Security Exception", e);
		}
		return result;
	}


    protected int getRemotePort() {
		return remotePort;
	}

	
	protected short getResolveMode() {
		return resolveMode;
	}

	
	public void close() {
		this.delegate.close();
	}

	
	public void setKeepAliveParams(long keepAliveInterval, byte[] keepAliveData) {
		delegate.setKeepAliveParams(keepAliveInterval, keepAliveData);
	}

	
	public void close(int code) {
		this.delegate.close(code);
	}

	
	public void setBytesToReceive(int n) {
		if (delegate != null) delegate.setBytesToReceive(n);		
	}	
}
