package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.net.InetAddress;

//SOCKS5 request frame format.
//+----+-----+-------+------+----------+----------+
//|VER | CMD | RSV   | ATYP | DST.ADDR | DST.PORT |
//+----+-----+-------+------+----------+----------+
//| 1  |  1  | X'00' |  1   | Variable |    2     |
//+----+-----+-------+------+----------+----------+

//o  VER protocol version: X'05'
//o  CMD
//  o  CONNECT X'01'
//  o  BIND X'02'
//  o  UDP ASSOCIATE X'03'
//o  RSV RESERVED
//o  ATYP address type of following address
//  o  IP V4 address: X'01'
//  o  DOMAINNAME: X'03'
//  o  IP V6 address: X'04'
//o  DST.ADDR desired destination address
//o  DST.PORT desired destination port in network octet order


class Socks5Connection2 extends DirectSocketConnection {
	/**
	 * Handshake states in order: NONE, GREETING, AUTH (only when the proxy picks
	 * username/password), CONNECT, READY.
	 */
	static final int
		NONE = 0,
		GREETING = 1,
		AUTH = 2,
		CONNECT = 3,
		READY = 4;
	
	private int state;
	private String proxyLogin;
	private String proxyPassword;
	private short resolveMode;
	private InetAddress localAddress;
	private String proxyServer;
	private int proxyPort;


	/**
	 * Creates new instance of <code>Socks5Connection2</code>
	 */
	public Socks5Connection2(String host, int port, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword
				, long timeout, short resolveMode, InetAddress localAddress) {
		super(host, port, timeout);
		state = NONE;
		this.proxyServer = proxyServer;
		this.proxyPort = proxyPort;
		// Null credentials become empty strings so that sendAuthRequest can always call getBytes
		// on them.
		this.proxyLogin = (proxyLogin == null)? "" : proxyLogin;
		this.proxyPassword = (proxyPassword == null)? "" : proxyPassword;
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

	public String getProxyLogin() {
		return proxyLogin;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}
	
	/**
	 * The superclass connects to the proxy, so host and port are switched to the proxy's for that
	 * call. They are restored afterwards and then name the SOCKS destination.
	 */
	protected void connectThrough(String hostName, ConnectionCallback connectCallback) throws IOException {
		String host = this.getHost();
		this.setHost(null);
		//Sets the port to connect to to be the SOCKS5 proxy port.
		int remotePort = this.getPort();
		this.setPort(proxyPort);

		// The first reply expected is the 2-byte method selection.
		setBytesToReceive(2);
		super.connectThrough(proxyServer, connectCallback); //Attempts to connect to the proxy.
		//Restore the original host and port.
		this.setPort(remotePort);
		// When no host was set, the name passed in becomes the destination.
		this.setHost(host == null? hostName : host);
		// In RESOLVE_LOCALLY mode a missing address means local resolution failed. The server is
		// not asked to resolve the name instead, so the connection closes before any SOCKS bytes
		// are sent.
		if (localAddress == null && resolveMode == SocksConnection.RESOLVE_LOCALLY) {
			Debug.println(3, "Socks5 Connection Failed to resolve name locally Terminating connection.");
			this.close(-2147483129);
			return;
		}
		state = GREETING;
		sendMethodSelection();
	}

//+----+----------+----------+
//|VER | NMETHODS | METHODS  |
//+----+----------+----------+
//| 1  |    1     | 1 to 255 |
//+----+----------+----------+

//o  VER identifies the version of the SOCKS protocol; X'05'
//o  NMETHODS represents the number of method identifier octets
//   that appear in the METHODS field
//o  X'00' NO AUTHENTICATION REQUIRED
//o  X'01' GSSAPI
//o  X'02' USERNAME/PASSWORD
//o  X'03' to X'7F' IANA ASSIGNED  
//o  X'80' to X'FE' RESERVED FOR PRIVATE METHODS
//o  X'FF' NO ACCEPTABLE METHODS
	
	protected void sendMethodSelection() throws IOException {
		// Sends 05 02 00 02. The proxy must pick one of the two offered methods, or onGreeting
		// fails.
		NdrOutputStream outStr = new NdrOutputStream();
		outStr.writeByte(5); //VER
		outStr.writeByte(2); //NMETHODS - we support both null and user/pass authentication.
		outStr.writeByte(0); //X'00' NO AUTHENTICATION REQUIRED
		outStr.writeByte(2); //X'02' USERNAME/PASSWORD
		sender.sendFrame(outStr.toByteArray());
	}	

//+----+--------+
//|VER | METHOD |
//+----+--------+
//| 1  |   1    |
//+----+--------+
	/**
	 * Process a reply (greeting) from the server.
	 */
	boolean onGreeting(byte[] reply) {
		// Any other method, including FF, returns false, and handleReply then closes the
		// connection.
		Debug.stAssert(reply.length == 2); //Greeting should be 2 bytes.
		try {
			if (reply[0] != 5) { //Major version no. should be 5.
				return false;
			} else if (reply[1] == 0) { //X'00' NO AUTHENTICATION REQUIRED
				state = CONNECT;
				sendConnectRequest();
			} else if (reply[1] == 2) { //X'02' USERNAME/PASSWORD
				state = AUTH;
				sendAuthRequest();
			} else {
				return false;
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}	

	
//Username/Password authentication frame format.
//+----+------+----------+------+----------+
//|VER | ULEN |  UNAME   | PLEN |  PASSWD  |
//+----+------+----------+------+----------+
//| 1  |  1   | 1 to 255 |  1   | 1 to 255 |
//+----+------+----------+------+----------+

// o VER - Should be '1'.

	protected void sendAuthRequest() throws IOException {
		// The sub-negotiation reply is 2 bytes: version 1 and a status byte.
		setBytesToReceive(2);
		NdrOutputStream outStr = new NdrOutputStream();
		byte[] login = proxyLogin.getBytes();
		byte[] password = proxyPassword.getBytes();
		outStr.writeByte(1); //VER
		// ULEN and PLEN count the bytes produced by getBytes in the default charset, not
		// characters.
		outStr.writeByte(login.length);
		outStr.write(login);
		outStr.writeByte(password.length);
		outStr.write(password);
		sender.sendFrame(outStr.toByteArray());
	}

//Username/Password authentication reply frame format.
//+----+--------+
//|VER | STATUS |
//+----+--------+
//| 1  |   1    |
//+----+--------+

// o VER - Should be '1'.
// o STATUS - Should be '0' on success.
// If the server returns a ‘failure’ (STATUS value other than X'00') 
// status, it MUST close the connection.
	
	boolean onAuthResponse(byte[] reply) {
		// Only version 1 with status 0 continues to the connect request. Any other reply makes
		// handleReply close the connection.
		Debug.stAssert(reply.length == 2);
		if (reply[0] == 1 && reply[1] == 0) {
			state = CONNECT;
			try {
				sendConnectRequest();
			} catch (IOException e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	
	protected void sendConnectRequest() throws IOException {
		// 10 bytes is a reply with an IPv4 bound address: 4 header bytes, 4 address bytes and 2
		// port bytes. onConnectReply accepts only ATYP 1.
		setBytesToReceive(10); //The response must be exactly 10 bytes long.
		NdrOutputStream outStr = new NdrOutputStream();
		//Build SOCKS 5 request.
		//
		//+----+-----+-------+------+----------+----------+
		//|VER | CMD | RSV   | ATYP | DST.ADDR | DST.PORT |
		//+----+-----+-------+------+----------+----------+
		//| 1  |  1  | X'00' |  1   | Variable |    2     |
		//+----+-----+-------+------+----------+----------+

		// o VER - Should be '5'.
		// o CMD - Should be '1' (connect).
		// o RSV - Should be '0'.
		// o ATYP - either 1 - if we send IPv4 4 bytes included in DST.ADDR or 3 if we set the Domain Name length 
		//          and domain name in DST.ADDR
		// o DST.ADDR - contains either the Ipv4 address of the remote host, or the server domain name.
		// o DST.PORT - the port of the remote listener.
		outStr.writeByte(5); //VER
		outStr.writeByte(1); //CMD
		outStr.writeByte(0); //RSV
		
		// A locally resolved address goes out as ATYP 1 with the raw address bytes.
		if (localAddress != null) {
			outStr.writeByte(1); //ATYP
			outStr.write(localAddress.getAddress()); //IPv4 address
			Debug.println(5, "Socks5Connection. host name resolved locally." + localAddress);
		} else {
			outStr.writeByte(3); //ATYP
			// Domain form: a length byte, then the name bytes. For example, "chat.example" goes
			// out as 0C followed by its 12 bytes.
			byte[] host = getHost().getBytes();
			outStr.writeByte(host.length);
			outStr.write(host);
			Debug.println(5, "Socks5Connection: host name resolved on server.");
		}
		
		outStr.writeShort(this.getPort()); //DST.PORT.(the destination server port)
		sender.sendFrame(outStr.toByteArray());
	}

	
	
	//SOCKS5 reply frame format.
	//+----+-----+-------+------+----------+----------+
	//|VER | REP |  RSV  | ATYP | BND.ADDR | BND.PORT |
	//+----+-----+-------+------+----------+----------+
	//| 1  |  1  | X'00' |  1   | Variable |    2     |
	//+----+-----+-------+------+----------+----------+
	
	//o  VER protocol version: X'05'
	//o  REP Reply field:
	//      o  X'00' succeeded
	//      o  X'01' general SOCKS server failure
	//      o  X'02' connection not allowed by ruleset
	//      o  X'03' Network unreachable
	//      o  X'04' Host unreachable
	//      o  X'05' Connection refused
	//      o  X'06' TTL expired
	//      o  X'07' Command not supported
	//      o  X'08' Address type not supported
	//      o  X'09' to X'FF' unassigned
	//o  RSV RESERVED
	//o  ATYP address type of following address
	//  o  IP V4 address: X'01'
	//  o  DOMAINNAME: X'03'
	//  o  IP V6 address: X'04'
	//o  BND.ADDR       server bound address
	//o  BND.PORT       server bound port in network octet order
	
	boolean onConnectReply(byte[] reply) {
		//This function parses the 2nd phase reply from the proxy.
		Debug.stAssert(reply.length == 10);
		// Accepts only success with ATYP 1. The bound address and port are not used.
		if (reply[0] == 5 && reply[1] == 0 && reply[2] == 0 && reply[3] == 1) {
			state = READY;
			// After the handshake, reads go back to one byte at a time.
			setBytesToReceive(1);
		} else {
			return false;
		}
		
		return true;
	}

	protected boolean isReady() {
		if (state != READY) return false; else return true;
	}	
	
	/**
	 * Before READY, each received buffer is the handshake reply for the current state, and any
	 * failure closes the connection. From READY on, data goes to the superclass.
	 */
	void handleReply(byte[] data) {
		if (state == READY) {
			super.handleReply(data);
			return;
		}
		
		boolean success = false;
		switch (state) {
			case GREETING:
				success = onGreeting(data);
				break;
			case AUTH:
				success = onAuthResponse(data);
				break;
			case CONNECT:
				success = onConnectReply(data);
				break;
			default:
				// success stays false here, so the connection is closed below.
				Debug.stAssert(false);
		}

		if (!success) {
			this.close(-2147483126);
			return;
		}
	}	
}
