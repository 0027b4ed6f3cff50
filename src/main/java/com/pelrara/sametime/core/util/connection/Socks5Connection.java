/*
 * Configures a connection through a SOCKS version 5 proxy, handing host, remote port, proxy
 * address, login and password to SocksConnection. Constructors without a host leave it null, and
 * without a resolve mode they use RESOLVE_LOCALLY_THEN_ON_SERVER, unlike the SOCKS4 default.
 */
package com.pelrara.sametime.core.util.connection;

import java.net.InetAddress;

public class Socks5Connection extends SocksConnection
{
     
    /**
     * Unlike the SOCKS4 version, the reported info includes the proxy password alongside the login
     * and target host.
     */
    public ConnectionInfo getConnectionInfo()
    {
        return new ConnectionInfo(5, getRemotePort(), getProxyServer(), 
                                  getProxyPort(), getProxyLogin(), getProxyPassword(),false, getHost(),null);
    }

    public Socks5Connection( String host, int remotePort, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword, long timeout, short resolveMode )
    {
        super(host, remotePort, proxyServer, proxyPort, proxyLogin, proxyPassword, timeout, resolveMode);
    }

    public Socks5Connection( int remotePort, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword, long timeout, short resolveMode )
    {
        this( null, remotePort, proxyServer, proxyPort, proxyLogin, proxyPassword, timeout, resolveMode );
    }

    public Socks5Connection( int remotePort, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword, long timeout )
    {
        this( null, remotePort, proxyServer, proxyPort, proxyLogin, proxyPassword, timeout, RESOLVE_LOCALLY_THEN_ON_SERVER );
    }

    /**
     * Creates the connection through the proxy to the given address.
     */
    protected Connection createDelegate( InetAddress address )
    {
        // Each delegate targets only the given address while copying login, password, timeout and
        // resolve mode from this object.
        return new Socks5Connection2( getHost(), getRemotePort(), getProxyServer(), getProxyPort(),
                                      getProxyLogin(), getProxyPassword(), getTimeout(), getResolveMode(), address );
    }
}
