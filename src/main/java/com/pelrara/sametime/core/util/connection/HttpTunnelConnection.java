/*
 * Implements HttpURLConnection over a raw socket, so that requests can go through a proxy given by
 * host and port. getInputStream and getOutputStream open the socket on demand through connect.
 * getInputStream then sends one HTTP/1.0 request through sendRequest, parses the status line and
 * headers, and returns the socket stream positioned at the body. Request properties and response
 * headers share one Hashtable.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *Establishes an HTTP tunnel between the client and the community services.
 <p>
 *
 */
class HttpTunnelConnection extends HttpURLConnection {
    
    /**
     * Opened by connect, to the proxy when usingProxy is true and otherwise to the URL's host;
     * sendRequest writes to it and responseStream reads from it.
     */
    private Socket socket = null;
    private DataInputStream responseStream;
	private HttpTunnelOutputStream outputStream;
	private Hashtable headers;
	private ConnectionCallback callback;
	private int responseCode;
	private int proxyPort;
	private String proxyHost;
	private boolean requestSent;
	
	public HttpTunnelConnection(URL url, String proxyHost, int proxyPort, ConnectionCallback callback) {
		super(url);
		this.requestSent = false;
		this.responseStream = null;
		this.responseCode = -1;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.outputStream = new HttpTunnelOutputStream(this);
		this.headers = new Hashtable();
		this.callback = callback;
	}
	
	public boolean usingProxy() {
        // A proxy equal to the URL's own host and port counts as no proxy, so the request goes out
        // with a relative path.
        return proxyHost != null &&
               (!(proxyHost.equals(this.url.getHost()) && proxyPort == this.url.getPort()));
    }

	protected Socket openSocket(String host, int port) throws IOException {
		try {
			return new Socket(host, port);
		} catch (SecurityException e) {
			// The retry is one identical attempt; a second SecurityException reaches connect,
			// which wraps it in an IOException.
			Debug.println(4, "Failed to create a socket. Trying to get privilage");
			return new Socket(host, port);
		}
	}
	
	
	/**
     * Opens a socket to the proxy, or to the URL's host when no proxy is used,
     * if such a connection has not already been established.
     **/
	public synchronized void connect() throws IOException {
		String host = usingProxy() ? proxyHost : this.url.getHost();
		// Without a proxy, a URL with no port (getPort of -1) uses the scheme default, e.g. 80 for
		// http.
		int port = usingProxy() ? proxyPort
				: (this.url.getPort() == -1 ? this.url.getDefaultPort() : this.url.getPort());

		try {
			Debug.println(4, toString() + ".connect(): " + host + ":" + port);
			this.socket = openSocket(host, port);
			if (this.socket != null) {
				this.responseStream = new DataInputStream(this.socket.getInputStream());
				connected = this.socket != null;
			}
			else
				connected = false;
		} catch (Exception e) {
			if (e instanceof IOException) {
				throw (IOException)e;
			}
			Debug.printException(3, null, e);
			throw new IOException("Couldn't connect");
		}
	}

	/**
	 * Sends an HTTP request which asks for an http tunnel.
	 */
	public void sendRequest(byte[] data, int len) {
		Debug.println(5, toString() + ".send()");
		// A repeated call sends nothing and keeps the code of the request already sent.
		if (this.requestSent) 
			return;
		// Reset so that a failed exchange leaves -1 unless a status line gets parsed.
		this.responseCode = -1;

		try {
			if (!this.headers.containsKey("Host"))
				this.setRequestProperty("Host", this.url.getHost());

			// getInputStream passes len 0, so its request is always a GET with no body and no
			// Content-Length.
			if (this.getDoOutput() && len > 0) {
				this.setRequestMethod("POST");
				this.setRequestProperty("Content-Length", ""+len);
			}
			else {
				this.setRequestMethod("GET");
			}
			
			if (!this.headers.containsKey("Content-Type"))
				this.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintStream os = new PrintStream(this.socket.getOutputStream());
			os.print(this.getRequestMethod() + " " + (usingProxy() ? this.url.toExternalForm() : this.url.getFile()) 
					 + " HTTP/1.0\r\n");
			if (headers.size() > 0) {
				for (Enumeration e=this.headers.keys(); e.hasMoreElements(); ) {
					String key = (String)e.nextElement();
					os.print(key + ": " + this.headers.get(key) + "\r\n");
				}
			}
			os.print("\r\n");
			if (this.getDoOutput() && len > 0) {
				os.write(data, 0, len);
			}
			os.flush();
			// Set before the response is read, so a later parse failure still blocks any resend.
			this.requestSent = true;

			// Every failure in this block, including a null line from a closed stream, is only
			// logged by the catch below.
			String line = responseStream.readLine();
			if (line.length() > 0) {
				int colon = 0;
				StringTokenizer st = new StringTokenizer(line);
				String version  = (String)st.nextElement();
				String resp = (String)st.nextElement();
				// For HTTP/1.0 200 OK the token 200 becomes responseCode and OK becomes
				// responseMessage; only the first word of a longer reason is kept.
				this.responseCode = Integer.parseInt(resp);
				if (this.responseCode != 200) {
					// Caught and logged at the end of the method, so callers see it only through
					// getResponseCode.
					throw new IOException("Invalid HTTP Response = " + this.responseCode);
				}
				if (st.hasMoreElements())
					this.responseMessage = (String)st.nextElement();
				// Reading stops at the blank line, which leaves responseStream at the start of the
				// body.
				while( (line=responseStream.readLine()) != null) {
					if (line.length() == 0)
						break;

					colon = line.indexOf(":");
					if (colon != -1) { 
						String key = line.substring(0, colon).trim();
						String value = "";
						if (colon < line.length())
							value = line.substring(colon + 1).trim();
						this.headers.put(key.toLowerCase(), value);
					}
				}
			}

		} catch (Exception e) {
			Debug.printException(3, null, e);
		}
	}
	
	/**
	 * Header fields by index are not supported.
	 * 
	 * @return always null.
	 */
    public String getHeaderFieldKey(int n) {
    	return null;
    }

    /**
	 * Header fields by index are not supported.
	 * 
	 * @return always null.
	 */
    public String getHeaderField(int n) {
    	return null;
    }
    
    /**
	 * 
	 * @param name - the name of a header field.
	 * @return the value of the named header field, or null if there is no such field in the header.
	 * 
	 */
    public String getHeaderField(String name){
    	return (String)headers.get(name.toLowerCase());
    }

	public void setRequestProperty(String field, String newValue) {
		headers.put(field, newValue);
	}
	
    public void setRequestMethod(String method) {
        this.method = method;
    }

    public void disconnect() {
		Debug.println(4, toString() + ".disconnect()");
		try {
			if (!connected) return;
			socket.close();
		} catch (Exception e) {
			Debug.printException(3, null, e);
		}
    }

    public synchronized InputStream getInputStream() throws IOException {
		if (!getDoInput())
			throw new IOException("input not requested");

		if (!connected)
	      	connect();

		// Sends the request without a body and returns the stream already past the headers; later
		// calls send nothing.
		sendRequest(new byte[1], 0);

		return this.responseStream;
    }
    
    public synchronized OutputStream getOutputStream() throws IOException {
		if (!getDoOutput())
			throw new IOException("output not requested");

		if (!connected)
	      	connect();

		if (!connected)
			return null;

		return this.outputStream;
    }
    
    public int getResponseCode() throws IOException {
		return this.responseCode;
    }
}
