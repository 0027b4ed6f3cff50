package com.pelrara.sametime.core.util.connection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * HTTP Transport class.<br>
 * Opens its HTTP connections through an HttpTunnelConnection, optionally via a proxy server.
 <p>
 */
class HttpTransport extends HttpSender {
	private int proxyPort;
	private String proxyHost = null;

	protected HttpTransport(String host, int port, URL url, byte[] handshakeRequest, String proxyHost, int proxyPort) {
		super(host, port, url, handshakeRequest);
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}
	
	/**
    *
    * Open connection with the server side servlet.
    * 
    * @return URLConnection - a HTTP connection.
    * 
    */
	protected URLConnection openConnection(URL url) throws IOException {
		// Each call creates a new tunnel connection with no callback. Because Content-Type is set
		// here, sendRequest's form-encoded default is not used.
		URLConnection urlConn = new HttpTunnelConnection(url, this.proxyHost, this.proxyPort, null);
		urlConn.setAllowUserInteraction( true );
		urlConn.setDoOutput( true );
		urlConn.setDoInput( true );
		urlConn.setUseCaches( false );
		urlConn.setRequestProperty( "Pragma", "No-Cache" );
		urlConn.setRequestProperty( "Content-Type", "Application/Octet-Stream" );
		return urlConn;
	}
}
