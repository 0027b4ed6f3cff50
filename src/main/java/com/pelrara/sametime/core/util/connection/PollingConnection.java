package com.pelrara.sametime.core.util.connection;

import java.net.URL;

/**
 * HTTP connection that tunnels by polling.
 */

public class PollingConnection extends HttpConnection
{

        /** Constructor to establish a connection through the given base URL
         */		
        public PollingConnection(URL baseURL, long timeout)
        {
                super(baseURL, timeout);
        }

        /**	Constructor to establish a connection to the server at the given port 
         */
        public PollingConnection(int port, long timeout)
        {
                this(null, port, timeout); 
        }
            
        /**	Constructor to establish a connection to the server at the given port and hostname
        */
        public PollingConnection(String hostname, int port, long timeout)
        {
                super(hostname, port, timeout);
        }
}
