/*
 * Opens a plain socket to the given host and port and reports itself as method 1 with no proxy.
 * Before each socket is created it clears the SOCKS proxy system properties, so the socket does
 * not go through a SOCKS proxy.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

/**
 * A direct socket connection to the port
 * given to the constructor.
 *
 */
public class DirectSocketConnection extends SocketConnection {


  /**
   * Reports the connection information.
   *
   * @return object containing connection method
   *
   */
  public ConnectionInfo getConnectionInfo() {
    return new ConnectionInfo(1,
                              /* port  */        getPort(),
                              null,
                              0,
                              null, null,
                              false,
                              getHost(),
                              null);
  }

  public DirectSocketConnection(int port, long timeout ) {
    this(null, port, timeout);
  }

  public DirectSocketConnection(String host, int port, long timeout) {
    super(host, port, timeout);
  }

  protected Socket createSocket(String host, int port, ConnectionCallback cb) throws IOException {
    removeProxySettings();

    return super.createSocket(host, port, cb);
  }


  void removeProxySettings() throws SecurityException {
    Debug.println(5, "removeProxySettings called");

    // These are JVM-wide properties, so removing them also affects every later socket in the
    // process that would have used the SOCKS proxy.
    Properties props = System.getProperties();
    props.remove("socksProxyHost");
    props.remove("socksProxyPort");
    System.setProperties(props);
  }

}
