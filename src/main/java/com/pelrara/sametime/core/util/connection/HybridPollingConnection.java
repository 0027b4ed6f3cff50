/*
 * Connects over HTTP polling. connect builds a polling sender for the host or URL and a receiver
 * that reads through that sender, starts both and stores them as the inherited sender and
 * receiver; on failure any receiver already made is stopped and the error rethrown.
 * getConnectionInfo reports method 8 with no proxy, taking the host and port from the URL when the
 * constructor was given a URL.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.URL;

/**
 * A HybridPollingConnection is a connection for writing and receiving streams
 * through HTTP polling.
 */
public class HybridPollingConnection extends Connection {

  private URL hostUrl = null;
  private int port;

  public int getPort() {
    return port;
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
    if( host == null && getHostUrl() != null ) {
      host = getHostUrl().getHost();
    }

    int port = getPort();
    // Port 0 means the URL constructor was used. A URL without a port gives -1, which then becomes
    // 80 for http or 443 for https.
    if( port == 0 && getHostUrl() != null ) {
      port = getHostUrl().getPort();
      if( port == -1 ) {
        String protocol = getHostUrl().getProtocol();
        if( protocol.equalsIgnoreCase("http") ) {
          port = 80;
        } else if( protocol.equalsIgnoreCase("https") ) {
          port = 443;
        }
      }
    }

    info = new ConnectionInfo(
        8,
        port,                              /*HTTPPort*/
        null,                              /* Proxy Server*/
        0,                                 /* Proxy Port*/
        null, null,
        false,
        host,
        getHostUrl()
        );

    return info;
  }

  protected void connect(String host, ConnectionCallback cb) throws IOException {
    // A host from the constructor wins. With the URL constructor the host passed here is stored,
    // and the assert needs at least one of host or URL.
    if( getHost() == null) {
      setHost( host );
    }

    Debug.stAssert (getHost() != null || hostUrl != null);

    try {
      // The sender goes into the field before the receiver is built from it, so a failure in
      // either start can stop the receiver.
      HybridPollingSender sender = new HybridPollingSender(getHost(), port, hostUrl);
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

  public HybridPollingConnection(URL url, long timeout) {
    super(timeout);
    hostUrl = url;
  }

  public HybridPollingConnection(String host, int httpPort, long timeout) {
    super(timeout);
    setHost( host );
    this.port = httpPort;
  }

  public URL getHostUrl() {
    return hostUrl;
  }
}
