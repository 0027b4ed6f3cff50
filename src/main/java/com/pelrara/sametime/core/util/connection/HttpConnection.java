/*
 * Carries the connection over HTTP in one of two ways, chosen by the constructor. Constructors
 * that take a proxy server and port set isOwnConnection, and connect then builds a tunnel: its
 * receiver builds a handshake and its transport sends it. The other constructors lead to a polling
 * sender and a receiver that reads through it. The host comes from the constructor or from
 * connect, or else a URL is used. Sender and receiver become the inherited fields that isConnected
 * and the base sendMessage rely on, and getConnectionInfo reports which way was taken and the port
 * in use.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.URL;

/**
 * A HttpConnection is a connection for writing and receiving streams
 * through HTTP. It either runs its own tunnel (handshake, then
 * wrapped connection, optionally through a proxy), or uses a
 * request sender and response receiver.
 *
 */

public class HttpConnection extends Connection {

  /**
   * True only for the constructors that take a proxy; it selects sendViaTunnel over sendViaSender.
   */
  private boolean isOwnConnection = false;

  private URL     hostUrl      = null;

  private String  proxyServer  = null;
  private int     proxyPort;
  /**
   * Stays 0 for the URL constructors, in which case getConnectionInfo takes the port from the URL.
   */
  private int     httpPort;
  public int getHttpPort() {
    return httpPort;
  }

  public boolean isOurOwnConnection() {
    return isOwnConnection;
  }

  public String getProxyServer() {
    return proxyServer;
  }

  public int getProxyPort() {
    return proxyPort;
  }

  /**
   * Reports the connection information.
   *
   * @return object containing connection method
   *
   */
  public ConnectionInfo getConnectionInfo() {
    ConnectionInfo info = null;

    String host = getHost();
    // A connection built from a URL has no host of its own, so the URL's host is reported.
    if( host == null && getHostUrl() != null ) {
      host = getHostUrl().getHost();
    }

    int port = getHttpPort();
    if( port == 0 && getHostUrl() != null ) {
      port = getHostUrl().getPort();
      // -1 means the URL gives no port, so the protocol's default is used: an https URL without a
      // port gives 443, and a protocol other than http or https leaves -1.
      if( port == -1 ) {
        String protocol = getHostUrl().getProtocol();
        if( protocol.equalsIgnoreCase("http") ) {
          port = 80;
        } else if( protocol.equalsIgnoreCase("https") ) {
          port = 443;
        }
      }
    }

    if( isOurOwnConnection() ) {
      // our own tunnel reports the proxy it uses
      info = new ConnectionInfo(2,
                              /*HTTPPort*/port,
                              /* Proxy Server*/        getProxyServer(),
                              /* Proxy Port*/           getProxyPort(),
                              null, null,
                              isOurOwnConnection(),
                              host,
                              getHostUrl());
    } else {
      // Method code 6, with no proxy reported since this way takes none.
      info = new ConnectionInfo(6,
                              /*HTTPPort*/port,
                              /* Proxy Server*/        null,
                              /* Proxy Port*/             0,
                              null, null,
                              isOurOwnConnection(),
                              host,
                              getHostUrl());
    }

    return info;
  }


  protected void connect(String host, ConnectionCallback cb) throws IOException {
    // A host given to the constructor wins over the one passed here.
    if( getHost() == null) {
      setHost( host );
    }

    Debug.stAssert (getHost() != null || hostUrl != null);

    if (isOwnConnection)
    {
      sendViaTunnel(getHost(), cb);
    }
    else
    {
      sendViaSender(getHost(), cb);
    }
  }


  public HttpConnection(URL url, long timeout, String proxyServer, int proxyPort) {
    super(timeout);
    isOwnConnection   = true;
    hostUrl           = url;
    this.proxyServer  = proxyServer;
    this.proxyPort    = proxyPort;
  }


  public HttpConnection(int httpPort, long timeout, String proxyServer, int proxyPort) {
    this(null, httpPort, timeout, proxyServer, proxyPort);
  }

  public HttpConnection(String host, int httpPort, long timeout, String proxyServer, int proxyPort) {
    super(timeout);
    setHost( host );
    this.httpPort     = httpPort;
    isOwnConnection   = true;
    this.proxyServer  = proxyServer;
    this.proxyPort    = proxyPort;
  }

  public HttpConnection(URL url, long timeout) {
    super(timeout);
    hostUrl         = url;
    isOwnConnection = false;
  }

  public HttpConnection(int httpPort, long timeout) {
    this(null, httpPort, timeout);
  }

  public HttpConnection(String host, int httpPort, long timeout) {
    super(timeout);
    setHost( host );
    this.httpPort   = httpPort;
    isOwnConnection = false;
  }

  public URL getHostUrl() {
    return hostUrl;
  }

  private void sendViaSender(String host, ConnectionCallback cb) throws IOException {
    try {
      // The sender is stored before the receiver is built from it. If a constructor or a start
      // call throws, any receiver already made is stopped before the exception is rethrown.
      HybridPollingSender sender = new HybridPollingSender(host, httpPort, hostUrl);
      this.sender = sender;
      this.receiver = new HybridPollingReceiver(sender, this);

      this.sender.start();
      this.receiver.start();

    } catch (IOException e) {
      Debug.println("Can't create sender: "+e);
      if (this.receiver != null) {
        this.receiver.stop();
      }
      throw e;
    }
  }




  private void sendViaTunnel(String host, ConnectionCallback cb) throws IOException {

    CommunityCbrConnection r  =
      new CommunityCbrConnection (host, httpPort, hostUrl, this, proxyServer, proxyPort);
    HttpTransport       s =
      new HttpTransport (host, httpPort, hostUrl, null, proxyServer, proxyPort);

    // The callback is set only for the receiver's start and cleared right after it.
    r.setCallback(cb);
    r.start();

    r.setCallback(null);

    // The receiver builds the handshake and the transport sends it. A failure stops the receiver,
    // and the inherited fields are not assigned.
    byte[] handshakeReq = r.buildHandshake();

    try {
      s.sendHandshake(handshakeReq);
      s.start();
    } catch (IOException e) {
      r.stop();
      throw( e );
    }

    // Stored only after the handshake succeeds, so isConnected stays false until then.
    receiver = r;
    sender   = s;
   }

};
