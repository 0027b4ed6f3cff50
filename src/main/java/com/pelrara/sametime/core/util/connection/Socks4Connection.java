/*
 * Configures a connection through a SOCKS version 4 proxy, handing host, remote port, proxy
 * address and login to SocksConnection with null as the password. Constructors without a host
 * leave it null, and without a resolve mode they use RESOLVE_LOCALLY. createDelegate builds a
 * Socks4Connection2 for one resolved address, copying the settings of this object.
 */
package com.pelrara.sametime.core.util.connection;

import java.net.InetAddress;

public class Socks4Connection extends SocksConnection
{
  
    /**
     * Carries the proxy login and target host, but passes null where the SOCKS5 version passes the
     * password.
     */
    public ConnectionInfo getConnectionInfo()
    {
        return new ConnectionInfo(4, getRemotePort(), getProxyServer(), 
                                  getProxyPort(), getProxyLogin(), null, false, getHost(), null);
    }

    public Socks4Connection( String host, int remotePort, String proxyServer, int proxyPort, String proxyLogin, long timeout, short resolveMode )
    {
        super(host, remotePort, proxyServer, proxyPort, proxyLogin, null, timeout, resolveMode);
    }

    public Socks4Connection( int remotePort, String proxyServer, int proxyPort, String proxyLogin, long timeout, short resolveMode )
    {
        this( null, remotePort, proxyServer, proxyPort, proxyLogin, timeout, resolveMode );
    }

    public Socks4Connection( int remotePort, String proxyServer, int proxyPort, String proxyLogin, long timeout)
    {
        this( null, remotePort, proxyServer, proxyPort, proxyLogin, timeout, RESOLVE_LOCALLY );
    }

    /**
     * Creates the connection through the proxy to the given address.
     */
    protected Connection createDelegate( InetAddress address )
    {
        return new Socks4Connection2( getHost(), getRemotePort(), getProxyServer(), getProxyPort(),
                                      getProxyLogin(), getTimeout(), getResolveMode(), address );
    }
}
