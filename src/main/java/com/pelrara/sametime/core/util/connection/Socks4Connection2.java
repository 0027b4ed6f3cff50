package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.net.InetAddress;

//Connection frame layout
//+----+----+------------+------------+----------+
//| VN | CD | DST.PORT   | DST.IP     | 1 byte 0 |
//+----+----+------------+------------+----------+
//| 1  | 1  |   2 bytes  |   4 bytes  |  1 byte  |
//+----+----+------------+------------+----------+

class Socks4Connection2 extends DirectSocketConnection {
	/**
	 * States in order: NONE, CONNECT while waiting for the 8-byte reply, READY afterwards.
	 */
	static final int
		NONE = 0,
		CONNECT = 1,
		READY = 2;
	
	private short resolveMode;
	private String proxyServer;
	private int proxyPort;
	private String userId;
	private InetAddress localAddress;
	private int state;

	
	/**
	 * Creates a new instance of <code>Socks4Connection2</code> using the given parameters.
	 */
	public Socks4Connection2(String host, int port, String proxyServer, int proxyPort, String userId
				, long timeout, short resolveMode, InetAddress localAddress) {
		super(host, port, timeout);
		this.state = NONE;
		this.proxyServer = proxyServer;
		this.proxyPort = proxyPort;
		// A null user id becomes empty, so the request carries only the zero terminator in that
		// field.
		this.userId = (userId == null)? "" : userId;
		this.resolveMode = resolveMode;
		this.localAddress = localAddress;
		setTryAllIps(false);
	}

	
	public String getProxyServer() {
		return proxyServer;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public String getUserId() {
		return userId;
	}
	
	protected void connectThrough(String hostName, ConnectionCallback connectCallback) throws IOException {
		String host = this.getHost();
		this.setHost(null);
		//Sets the port to connect to to be the SOCKS4 proxy port.
		int remotePort = this.getPort();
		this.setPort(proxyPort);
		// A SOCKS4 reply is always exactly 8 bytes.
		setBytesToReceive(8);
		super.connectThrough(proxyServer, connectCallback); //Attempts to connect to the proxy.
		this.setHost(host == null? hostName : host);
		this.setPort(remotePort);
		
		state = CONNECT;
		// In RESOLVE_LOCALLY mode a failed local lookup closes the connection instead of letting
		// the server resolve the name.
		if (localAddress == null && resolveMode == SocksConnection.RESOLVE_LOCALLY) {
			Debug.println(3, "Socks4 Connection Failed to resolve name locally Terminating connection.");
			this.close(-2147483129);
			return;
		}
		// The destination host name is sent when the server resolves it.
		sendConnectRequest(hostName, localAddress, remotePort, userId);
	}
	
//	Connection frame layout
//	+----+----+------------+------------+----------+
//	| VN | CD | DST.PORT   | DST.IP     | 1 byte 0 |
//	+----+----+------------+------------+----------+
//  | 1  | 1  |   2 bytes  |   4 bytes  |  1 byte  |
//	+----+----+------------+------------+----------+
	
	protected void sendConnectRequest(String hostName, InetAddress localAddress, int remotePort, String userId) throws IOException {
		NdrOutputStream outStr = new NdrOutputStream();
		outStr.writeByte(4); //VER
		outStr.writeByte(1); //CMD. (1-CONNECT) TCP Stream connection.
		outStr.writeShort(remotePort);
		if (localAddress != null) {
			outStr.write(localAddress.getAddress());
			Debug.println(5, "Socks4Connection. host name resolved locally."
							+ localAddress);
		} else {
			outStr.writeByte(0); //The following four bytes are not all zeros.
			outStr.writeByte(0);
			outStr.writeByte(0);
			outStr.writeByte(1);
			Debug.println(5, "Socks4Connection: host name resolved on server.");
		}
		outStr.writeBytes(userId);
		outStr.writeByte(0); //The user id sent to the server needs to be followed by one byte of zeros.
		// The host name is zero-terminated in the same way as the user id.
		if (localAddress == null) { // We are resolving host name by server.
			outStr.write(hostName.getBytes());
			outStr.writeByte(0);
		}

		sender.sendFrame(outStr.toByteArray());
	}

	
//	Reply frame layout
//	+----+----+------------+------------+
//	| VN | CD | BND.PORT   | BND.ADDR   |
//	+----+----+------------+------------+
//  | 1  | 1  |   2 bytes  |   4 bytes  |	
//  +----+----+------------+------------+
//   o  VN is the version of the reply code and should be 0.
//
//   o  CD is the result code with one of the following values:
//
//      o  90: request granted
//      o  91: request rejected or failed
//      o  92: request rejected becasue SOCKS server cannot connect to
//             identd on the client
//      o  93: request rejected because the client program and identd
//             report different user-ids
//
//   o  The remaining fields are ignored.
//
	void handleReply(byte[] reply) { 
		if (state == READY) {
			super.handleReply(reply);
			return;
		}
		
		Debug.stAssert(reply.length == 8);

		// CD 90 means the request was granted. The VN byte is not checked.
		if (reply[1] != 90) {
			Debug.println("Proxy error occured");
			this.close(-2147483126);
			return;
		}
		
		//Set the protocol to be ready and the size of the next read session to 1.
		setBytesToReceive(1);
		state = READY;
	}	

	protected boolean isReady() {
		if (state != READY)	return false; else return true;
	}
}
