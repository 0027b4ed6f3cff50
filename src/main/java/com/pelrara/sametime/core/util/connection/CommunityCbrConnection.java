package com.pelrara.sametime.core.util.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
* Community Connection implementation for HTTP services.
* <p>
*/

class CommunityCbrConnection extends HttpReceiver {
	private int proxyPort;
	private String proxyHost = null;

	protected CommunityCbrConnection(String host, int port, URL url, Connection connection, String proxyHost, int proxyPort) throws IOException  {
		super(host, port, url, connection);
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	/**
    *
    * Fetch Handshake message form the server.
    * 
    */
	protected void onStart() throws IOException { 

		URL commURL = null;

		// Without a server URL, the URL is built from host and port. Otherwise the path is
		// appended to the URL's text.
		if (serverUrl == null)
			commURL = new URL("http", host, super.port, "/communityCBR/");
		else
			commURL = new URL(serverUrl.toString() + "/communityCBR/");

		URLConnection urlConn = new HttpTunnelConnection(commURL, this.proxyHost, this.proxyPort, callback);
		urlConn.setAllowUserInteraction( true );
		urlConn.setDoOutput( true );
		urlConn.setDoInput( true );
		urlConn.setUseCaches( false );
		urlConn.setRequestProperty( "Pragma", "No-Cache" );
		urlConn.setRequestProperty( "Content-Type", "Application/Octet-Stream" );

		// create the input stream that will send in the result
		inputStream = openInputStream(urlConn);

		DataInputStream dis = new DataInputStream(inputStream);
		
        // Handshake layout: 1 byte skipped, a 2-byte length, that many handshake bytes, then 4 and
        // 2 bytes discarded. For example, length 0x0010 reads 16 bytes. The length is read as a
        // signed short, so it must be within 0 to 32767.
        dis.readByte();

        // alloc buffer to read into
        int  handshakeLength = dis.readShort();
        super.handshake = new byte[handshakeLength];
        dis.readFully(super.handshake);

        // the rest of the handshake is read and not used
        dis.readInt();
        dis.readShort();
	}

}
