package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.RandomGenerator;
import com.pelrara.sametime.core.util.enc.DiffieHellman;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.StringTokenizer;

/** Poll method of tunneling over HTTP. Every request is posted on a new URL
 * connection; when no message is queued a dummy request polls the server.
 * </p>The first request carries a Diffie-Hellman public key. Its response
 * supplies the connection id, the session id and a nonce; the nonce encrypted
 * with the agreed key is the authentication token sent with later requests.
 * </p>Responses are stripped of their frame headers and written to a pipe
 * from which the receiver reads.
 */
public class HybridPollingSender extends VpSender {

    /** The host and port are used to build the poll URL when no base URL
        is set */
    private String host		 = null;
    private int port		 = 0;

    /** the base url set on this connection (can be null) */
    private URL baseUrl		 = null;

              
    /** Connection id received in the first response */
    private byte[] connectionId	 	= null;

    /** Authentication token: the nonce encrypted with the agreed key */
    private byte[] authToken		= null;
    
    /** Nonce received in the last response */
    private byte[] nonce		= null;
    
    /** Number of frames in the last response. When the nonce repeats,
	that many frames are skipped. */
    private int messageCount		= 0;
    
    /** Cipher and Diffie-Hellman keys */
    RC2Cipher cipher;
    byte[] privateKey;
    DiffieHellman diffieHellman;
       
    /** For the URL connection. */
    private static final String pathPrefix = 
	"/CommunityCBR/CC." + Integer.toHexString(0x39) + '.' ;
		
    /** The session id is inserted into the URL */
    private String sessionId = "";

    /** Indicates whether the virtual connection is open. */
    private boolean vcOpen = false;

    PipedInputStream pipeIn;
    PipedOutputStream pipeOut;
    
    /** 
     * Sends the request that opens the virtual connection.
     */
    private boolean createVirtualConnection() {
        boolean created = false;
        try {
            sendWithRetries(null, 1);
            created = true;
        } catch (IOException e) {
            Debug.printException(4, "=====HybridPollingSender createVirtualConnection: IO Exception=====. ", e);
        }
        return created;
    }
    
    /**
     * Set the parameters to be used during the "dummy" post messages. For
     * this class, the parameters are ignored.
     */
    public void setKeepAliveParams(long interval, byte[] msg) {
    }

    /**	
     * Send a message, retrying if necessary.
     */
	protected void sendFrame(byte[] msg) throws IOException {
		try {
			sendWithRetries(msg, 3);
		} catch (IOException e) {
			Debug.printException(4, 
				"=====HybridPollingSender send: IO Exception=====.", e);
			throw new IOException(e.getMessage());
		}
	}

    /**
     * Main sending loop: sends queued messages, otherwise polls with a dummy message.
     */
    public void run() {
        if (!createVirtualConnection()) {
            stopped = true;
        }
        while (!stopped) {
            if (!queue.isEmpty()) {
                if (!flushQueue()) {
                    stopped = true;
                }
            }
            else {
                if (!sendDummyMsg()) {
                    stopped = true;
                }
            }
        }

        if (vcOpen) {
            destroyVirtualConnection();
        }
        senderThread = null;
    }

    /** 
     * Writes the frame header that precedes a message.
     */
    private void writeMessageHeader(DataOutputStream dout) throws IOException {
        dout.writeInt(1);
        dout.writeByte('M');
    }

    /**
     * Tests to see if two byte array have the same content
     */
    private boolean equalBytes(byte[] a1, byte[] a2) {
        Debug.stAssert(a1 != null && a2 != null);
        
        int length = a1.length;
        if (length != a2.length) {
            return false;
        }
        
        for (int i = 0; i<length; i++) {
            if (a1[i] != a2[i]) {
                return false;
            }
        }
        return true;
        
    }
    
    /** 
     * Creates the RC2 cipher.
     */
    public RC2Cipher createCipher(byte[] agreedKey, int keyLength) {
        
        byte[] key = new byte[keyLength];
        for (int j = 0; j < key.length; j++) {
            key[j] = 0;
        }
    
        int sourceOffset = keyLength >= agreedKey.length ? 0 : agreedKey.length - keyLength;
        int copyLength = keyLength >= agreedKey.length ? agreedKey.length : keyLength;
        System.arraycopy(agreedKey, sourceOffset, key, keyLength - copyLength, copyLength);
      
        RC2Cipher  rc2cipher = new RC2Cipher();
        rc2cipher.init(0, key);
        return rc2cipher;
    }
    
    /** 
     * Trying to getInputStream without the appropriate permissions
     * triggers an exception. This catches the exception and returns null.
     */
	 protected static InputStream openInputStream(URLConnection con) throws IOException {
		try {
			return con.getInputStream();
		}
		catch (SecurityException e) {
			Debug.println(4, 
					"Requesting privilage for HTTP connection is not granted");
			return null;
		}
	}
	  
    /** 
     * Send a dummy (empty) message to poll the server.
     */
    private boolean sendDummyMsg() {
        boolean sent = false;
        try {
            sendWithRetries(null, 0);
            sent = true;
        } catch (IOException e) {
            Debug.printException(4, "=====HybridPollingSender sendDummyMsg: IO Exception=====. ", e);
        }      
        return sent;
    }
    
    /** 
     * Build a compound message to send out
     */
    public byte[] buildCompoundMessage() throws IOException {
        NdrOutputStream ndout = new NdrOutputStream();
        while (!queue.isEmpty()) {
            ndout.write((byte[])queue.getNext());
        }
        return ndout.toByteArray();
    }

    /** 
     * This writes out a request header carrying the given request type.
     */
    private void writeRequestHeader(DataOutputStream dout, int requestType) throws IOException {
        dout.writeInt(0); // this is the 'channel number" for the beep stuff (set to dummy val.)
        dout.writeByte('M');
        dout.writeInt(5);
        dout.writeByte('C'); // Don't seem to need the \0 null termination...
        dout.writeInt(requestType);
    }
    
    /** 
     * Write bytes to stream
     */
    public void writeBytes(DataOutputStream dout, byte[] data) throws IOException {
        if (data != null) {
            dout.writeInt(data.length);
            dout.write(data);
        }    else {
            dout.writeInt(0);
        }
    }

    /** 
     * Reads the initial response from the server
     */
    private byte[] handleInitialResponse(DataInputStream din) throws IOException {
        byte[] profileData = null;

        byte[] connId = new byte[4];
        readFully(din, connId);

        String sessId = din.readUTF();
        byte[] serverPublicKey = readBytes(din);
        byte[] receivedNonce = readBytes(din);
        
        // now read profile headers
        int numProfileHeaders = readUnsignedByte(din);
        while (numProfileHeaders-- > 0) {
            int type = readUnsignedByte(din);
            if (type == 1) {
                din.readInt();
            } else {
                Debug.stAssert(false);
            }
        }
           
        // the rest is the profile data
        profileData = new byte[din.available()];
        readFully(din, profileData);
            
        // Set all the globals now that we know that we have the appropriate info.
        connectionId = connId;
        sessionId = sessId;

        byte[] agreedKey = diffieHellman.generateAgreedValue(privateKey, serverPublicKey);
                
        this.nonce = receivedNonce;
        cipher = createCipher(agreedKey, 16);
        authToken = cipher.doFinal(nonce);
        return stripBeep(profileData, 0);
    }
  
    /** 
     * Writes the first message to the stream
     */
    private void writeFirstMessage(byte[] msg, DataOutputStream dout, int requestType) throws IOException {
        dout.writeInt(0);
        dout.writeInt(0);
        writeBytes(dout, diffieHellman.generatePublicKey(privateKey));
        switch (requestType) {
        case 3:
            writeMessageHeader(dout);
            writeBytes(dout, msg);
            break;
        case 1:
            writeSetupHeader(dout);
            break;
        }
    }
        
    /** 
     * Might be necessary to do some additional cleanup on exit of the sender thread.
     */
    protected void onSenderExit() {
        return;
    }
       
                    
    /**
     * Handle a virtual connection control message from the server.
     */
    private void handleVcControlMessage(DataInputStream din) throws IOException {
        byte op = din.readByte();
        din.readInt(); // Integer included, but not used.
    
        switch ((char)op) {
        case 'C':
            int closeError = din.readInt();
            vcOpen = false;
            Debug.println(6, "VC connection closed = " + closeError);
            throw new IOException("Hybrid  polling: handleVcControlMessage - close = " + closeError);
        case 'E':
            int error = din.readInt();
            Debug.println(6, "VC connection error = " + error);
            throw new IOException("Hybrid  polling: handleVcControlMessage - error = " + error);
        case 'O':
            vcOpen = true;
            Debug.println(6, "VC connection opened OK");
        default:
            return;
        }
    }
    
    /**
     * Reads and handles the regular response from the server.
     */
    private byte[] handleResponse(DataInputStream din) throws IOException {
        byte[] profileData = null;

        byte[] receivedNonce = readBytes(din);
        // now read profile headers
        int numProfileHeaders = readUnsignedByte(din);
        while (numProfileHeaders-- > 0) {
            int type = readUnsignedByte(din);
            if (type == 1) {
                din.readInt();
            }
        }

        // the rest is the profile data
        profileData = new byte[din.available()];
        readFully(din, profileData);
        Debug.println(6, 
                      "-----------ReadReguar response: received a response");
        Debug.printByte(6, profileData);

        int msgCount = 0;
        // Set the appropriate message count
        if (equalBytes(this.nonce, receivedNonce)) {
            msgCount = messageCount;
        }
        else {
            this.nonce = receivedNonce;
            Debug.stAssert(cipher != null);
            this.authToken = cipher.doFinal(this.nonce);
        }

        byte[] msg = stripBeep(profileData, msgCount); 
        Debug.println(6, 
                      "-----------ReadReguar response: stripped message is");
        Debug.printByte(6, msg);
        return msg;
    }

    /** 
     * Sends a destroy message to the receiving end.
     */
    private void destroyVirtualConnection() {
        try {  
            sendWithRetries(null, 2);
            vcOpen = false;
        } catch (IOException e) {
            Debug.printException(4, "=====HybridPollingSender destroyVirtualConnection: IO Exception=====. ", e);
        }
    }
        
    
                            //////////////////////////////////
                            ///// STREAM UTILITIES       /////
                            //////////////////////////////////
    
    /** 
     * Simple utility for reading a string of bytes
     */
    public byte[] readBytes(DataInputStream din) throws IOException {
        int size = din.readInt();
        byte[] bytes = new byte[size];
        readFully(din, bytes);
        return bytes;
    }
    
    
    /** 
     * Creates a new setup header
     */
    private void writeSetupHeader(DataOutputStream dout) throws IOException {
        // Not sure if we need to encrypt the channel Number
        dout.writeInt(0); // this is the 'channel number" for the beep stuff (set to dummy val.)
        dout.writeByte('M');
        dout.writeInt(6);
        dout.writeByte('S'); // Don't seem to need the \0 null termination...
        dout.writeInt(1);
        dout.writeByte('C'); // Don't seem to need the \0 null termination...
    }


    /**
     * A stream reading helper that fills the whole buffer.
     * 
     * @param in the input stream
     * @param b the buffer into which the data is read
     * @exception EOFException if an EOF was detected before the buffer
     *		  is full
     * @exception IOException Other IO exception
     */
    protected void readFully(InputStream in, byte[] b) throws IOException {
        try {
            int len = b.length;
            int offs = 0;
            int got = 0;
            int count;
            
            for (got = 0; got < len; got += count) {
                count = in.read(b, offs+got, len-got);
                if (count <= 0){
                    throw new EOFException();
                }
            }
        }    
        // If the stream was closed before, this causes a NullPointerException;
        // report it as an IO Exception. 
        catch (NullPointerException npe) {
            throw new IOException("stream closed");
        }
    }
    
    /**
     * Creates a sender that posts to the given host and port, or to the
     * base URL if one is set, and generates its Diffie-Hellman private key.
     */
    protected HybridPollingSender(String host, int port, URL baseUrl) {
        this.host = host;
        this.port = port;
        this.baseUrl = baseUrl;
        
        try {
            pipeIn = new LargeBufferPipedInputStream(this);
            pipeOut = new PipedOutputStream(pipeIn);
        } catch (IOException e) {
            Debug.stAssert(false);
        }

        diffieHellman = new DiffieHellman(DiffieHellman.Default_Modulus, DiffieHellman.Default_Base);
        privateKey = diffieHellman.generatePrivateKey(RandomGenerator.getRandomGenerator());
    }
    
     /**
     * Returns the stream from which the received data is read
     */
    protected InputStream getInputStream() {
        return pipeIn;
    }
   
                                        
    /**
     * Read the next byte as an unsigned value (in the range [0,255]).
     *
     * @param in input stream
     * @exception EOFException if EOF
     */
    int readUnsignedByte(InputStream in) throws IOException {
        int ch = in.read();
        if (ch < 0) {
             throw new EOFException();
        }
        return ch;
    }
    
    /** 
     * Strips beep information away from the message in the input stream and produces
     * a requested message.
     */
    private byte[] stripBeep(byte[] profileData, int msgCount) throws IOException {
    
        DataInputStream bin = new DataInputStream(new ByteArrayInputStream(profileData));
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        int pos = 0;
        try {
            while (bin.available() > 0) {
                pos++;
                int channelNumber = bin.readInt();
                char frameType = (char) bin.readByte();
                switch (frameType) {
                case 'M':
                    int size = bin.readInt();
                    // channel 0 carries virtual connection control messages
                    if (channelNumber == 0) {
                        if (pos > msgCount) { 
                            handleVcControlMessage(bin); 
                        } else {
                            bin.skipBytes(size);
                        }
                        break;
                    }
                    
                    byte[] buf = new byte[size];
                    bin.read(buf);
                    if (pos > msgCount) {
                        dout.write(buf);
                    }
                    break;
                case 'S':
                    bin.readInt();
                    break;
                default:
                    Debug.stAssert(false);
                }
            }
        }
        catch (EOFException e) {
            throw new IOException("Hybrid Connection: stripBeep - response is broken");
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        }
        
        // Update the new message count
        messageCount = pos;
        return bout.toByteArray();
    }
       
    /**
     * Writes an encrypted request to the server.
     */
    private void writeEncryptedRequest(byte[] msg, DataOutputStream dout, int requestType) throws IOException {
        Debug.stAssert(connectionId != null);
        dout.write(connectionId);
        writeBytes(dout, authToken);
        switch (requestType) {
        case 1:
            writeSetupHeader(dout);
            break;
        case 3:
            writeMessageHeader(dout);
            writeBytes(dout, msg);
            break;
        case 2:
            writeRequestHeader(dout, 0);
            break;
        }
    }
    
    /**
     * Send with retries. Retry 10 times in case of failures while the
     * virtual connection is open or is being opened.
     * The request type is 0 for a dummy poll, 1 to open the virtual
     * connection, 2 to close it and 3 for a message.
     */
    private void sendWithRetries(byte[] msg, int requestType) throws IOException {
        boolean success = false;
        int retries = 10;
        boolean retryAllowed = vcOpen || requestType == 1;
            
        for (;;) {
            try {
                sendOnce(msg, requestType);
                success = true;
            }
            catch (IOException e) {
                Debug.printException(6, 
                                     "Exception on trying to connect: ", e);
                if ((--retries) <= 0 || !retryAllowed) {
                    break;
                }
            }
            if (success) {
                break;
            }
        }
            
        // If we didn't succeed after retries, signal the receiver.
        if (!success) {
            Debug.println(4, 
                          "send: exceeded the maximum number of retries...");
            try {
                pipeOut.flush();
                pipeOut.close();
            } catch (IOException e) {
                // well, we tried...
            }
            throw new IOException("HybridPollingSender sendWithBeep: Exceeded the maximum number of retries.");
        }
    }

    
    /**
     * Open URL connection, write the message, and update the internal state
     */
    protected void sendOnce(byte[] msg, int requestType) throws IOException {
        if (Debug.isDebugLevel(6)) {
            Debug.println(6, "HybridPollingSender: polling at " + new Date());
            if (msg != null) {
                Debug.printByte(6, msg);
            }
        }

        URLConnection con = openPollConnection();
        DataOutputStream dout = new DataOutputStream(con.getOutputStream());

        if (connectionId == null) {
            writeFirstMessage(msg, dout, requestType);
        }
        else {
            writeEncryptedRequest(msg, dout, requestType);
        }
        dout.flush();
        dout.close();
        Debug.println(6, 
                      "--------- Sent HTTP request. Waiting for response at " + new Date());
    
        // Reading response. If we have just sent a dummy message, the response is
        // read on a polling thread so that queued messages need not wait for it.
        DataInputStream din = null;
        if (requestType == 0) {
            PollingThread pthread = new PollingThread(this, con);
            pthread.start();
            
            try {
                // wait while no response has arrived and no message is queued
                while (pthread.inputStream == null && pthread.error == null && queue.isEmpty()) {
                    synchronized (pthread) {
                        pthread.wait(100);// 100 milliseconds 
                    }
                }
            }
            catch (InterruptedException e) {
                Debug.println("Hybrid Polling sendOnce: wait interrupted: ");
                e.printStackTrace();
            }
              
            if (pthread.error != null) { 
                throw pthread.error;
            }
            din = pthread.inputStream;
        }
        else {
            din = new DataInputStream(openInputStream(con));
        }
                
        Debug.println(6, 
                      "--------- Out of wait at " + new Date() + " inStream = " + din);
        if (din == null) {
            // No response yet and there are messages to be sent.
            return;
        }

        int contentLength = con.getContentLength();
        if (contentLength < 0) {
            throw new IOException("Unknown message length");
        }
        byte[] response = new byte[contentLength];
        din.readFully(response);
        din.close();

        Debug.println(6, "--------- Response = ");
        Debug.printByte(6, response);

        Debug.println(7, "Received HTTP message:");
        Debug.printByte(7, response);

        // Convert the response into a datainputstream
        byte[] msgBuffer;
        DataInputStream rin = new DataInputStream(new ByteArrayInputStream(response));
        
        if (connectionId == null) {
            msgBuffer = handleInitialResponse(rin);
        } else {
            msgBuffer = handleResponse(rin);
        }

        if (msgBuffer != null) {
            Debug.println(6, "-----------SendOnce: writing to pipe");
            Debug.printByte(6, msgBuffer);
            try {
                pipeOut.write(msgBuffer);
                pipeOut.flush();
            } catch (IOException e) {
                throw new IOException("HybridPollingSender sendOnce: Failed to write to receiver.");
            }
        }
    }

    /**
     * 	Nothing to do here.
     */
    protected void disconnect() {
    }

    /**
     * Nothing to start: run opens the virtual connection.
     */
    protected void startTransport() {
    }

    /** 
     * Encode token according to the URL encoding rules. 
     * Apparently all spaces need to be replaced by %20, 
     * but by default Java does "+"
     */
    private String encodeToken(String token) {
        StringBuffer buf = new StringBuffer();
        StringTokenizer st = 
            new StringTokenizer(URLEncoder.encode(token), "+");
        while (st.hasMoreTokens()) {
            buf.append(st.nextToken());
            if (st.hasMoreTokens()) {
                buf.append("%20");
            }
        }
        return buf.toString();
    }

    /** 
     * Open a new poll connection.
     */
    protected URLConnection openPollConnection() throws IOException {
        String path = pathPrefix + encodeToken(sessionId) + '/';
        String urlStr;
        if (baseUrl == null) {
            urlStr = "http://" + host + ":" + port + path;
        }
        else {
            urlStr = baseUrl.toString() + path;
        }
        Debug.println(
          6, "Trying to connect to " + urlStr);
        URL url = new URL(urlStr);
        URLConnection con = url.openConnection();
        con.setAllowUserInteraction(true);
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        con.setRequestProperty("Pragma", "No-Cache");
        con.setRequestProperty("Content-Type", "Application/Octet-Stream");
        con.setRequestProperty("Connection", "Keep-Alive");
        return con;
    }
}
