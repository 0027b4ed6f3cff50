package com.pelrara.sametime.core.util.connection;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Base class for connections to a Sametime server.
 */

public abstract class Connection {

    protected VpReceiver receiver;
    protected VpSender sender;

    /**
     * The dataHandler will get all the data there is.
     */
    protected DataHandler   dataHandler;

    protected ConnectionListener listener;
    boolean closed = false;
    int closeCode = 0;

    private boolean dataReceived = false;
    private String host = null;

    long timeout;


    protected Connection(long connectTimeout) {
        this.timeout = connectTimeout;
    }


    protected abstract void connect(String host, ConnectionCallback cb) throws IOException;

    /**
     * Connects as connect does; the SOCKS connections connect under this name.
     */
    protected void connectThrough(String host, ConnectionCallback cb) throws IOException {
        connect(host, cb);
    }

    /**
     * Connects to the host; from then on all data goes to the handler and the close to the listener.
     */
    public void connect(String host, ConnectionCallback cb, DataHandler handler,
                        ConnectionListener closeListener) throws IOException {
        setListener(closeListener);
        setDataHandler(handler);
        connect(host, cb);
    }

    /**
     * Called by the receiver with each frame it reads.
     */
    void handleReply(byte[] data) {
        deliverData(data);
    }

    /**
     * Called once by the receiver when it ends.
     */
    void onReceiverClosed() {
        cleanup();
    }

    /**
     * Reports the connection information.
     * This is usually called after the connection is established to report the
     * method used and the proxy server.
     *
     * @return object containing connection method and proxyserver (if applicable)
     *
     */
    public abstract ConnectionInfo getConnectionInfo();


    /**
     * Sets the number of bytes the application layer thinks the
     * message is. Passed on to the receiver, if there is one.
     */
    public void setBytesToReceive(int numBytes) {
        if (receiver != null) {
            receiver.setBytesToReceive(numBytes);
        }
    }

    /**
     * Defines how often keep-alive messages shall be sent and their content.
     * Passed on to the sender, if there is one.
     *
     * @param interval interval between keep-alive messages in ms.
     *
     * @param pingMessage The message to send.
     */

    public void setKeepAliveParams(long interval, byte[] pingMessage) {
        if (sender != null) {
            sender.setKeepAliveParams(interval, pingMessage);
        }
    }

    /**
     * When does this connection time out?
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Have we had any success so far?
     */
    protected boolean isConnected() {
        // Counts as connected only when both sender and receiver exist.
        return (sender != null && receiver != null);
    }

    /**
     * Ready for data; a connection with a handshake of its own is ready once that is done.
     */
    protected boolean isReady() {
        return isConnected();
    }

    /**
     * Has the connection succeeded: is it connected and ready?
     */
    protected boolean tryConnect() {
        return isConnected() && isReady();
    }

    protected boolean hasReceivedData() {
        return dataReceived;
    }

    /**
     * Hands the data to the sender.
     */
    public void sendMessage (byte [] data, byte queueIndex) {
        // Needs a sender. The queue index is passed through unchanged.
        sender.enqueue(data, queueIndex);
    }


    protected synchronized void setDataHandler(DataHandler handler) {
        dataHandler = handler;
        // Wakes any deliverData call waiting for a handler.
        notifyAll();
    }

    // blocks until a data handler has been set
    synchronized void deliverData(byte [] data)
    {
        // Set before waiting, so hasReceivedData is true even while delivery is blocked.
        dataReceived = true;

        // Interrupts are swallowed and waiting continues until a handler is set.
        while( dataHandler == null)
          try {
            wait();
        } catch (InterruptedException e ) {}

        dataHandler.onData(data, this);
    }


    void cleanup() {
        if (sender != null) {
            sender.stop();
        }

        // Clears all per-connection state before reporting the close to the listener.
        receiver = null;
        sender = null;
        dataReceived = false;
        dataHandler = null;

        if (listener != null) {
            // the user's closing the socket explicitely?
            int reportedCode;
            // After an explicit close the caller's code is reported, which is 0 if close() had no
            // code. Otherwise the fixed code is used.
            if (closed) {
              reportedCode = closeCode;
            } else {
              reportedCode = -2147483623;
            }
            listener.onConnectionClosed(reportedCode, this);
        }
    }


    /**
     * @param newHost identity of the host where we're trying a connection
     */
    protected void setHost(String newHost) {
      host = newHost;
    }

    /**
     * Ask this Connection which host to connect to.
     */
    public String getHost() {
        return host;
    }

    public String toString() {
        return getConnectionInfo().toString();
    }


    protected void setListener(ConnectionListener closeListener){
      listener = closeListener;
    }


    public void close(int code) {
        closeCode = code;
        close();
    }

    public void close() {
        // Set first so that cleanup reports the caller's close code.
        closed = true;

        // Pulls the plug.
        if (sender != null) {
            // Stops sender and receiver but does not clear them. cleanup does that.
            sender.stop();
        }

        if (receiver != null) {
            receiver.stop();
        }

    }

    public InetAddress getLocalAddress()
    {
        // Any failure to resolve the local host gives null.
        try {
            return InetAddress.getLocalHost();
        } catch (Exception e) {
          return null;
        }
    }

}
