/*
 * Opens a plain TCP socket to the host and port, then starts a receiver and a sender that share
 * it. With tryAllIps on, every resolved address is tried in order until one connects; otherwise,
 * or when resolution fails, the socket is opened on the host name. A receive byte count set before
 * connecting is kept here and passed to the receiver once it exists.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/** 
 * Implements part of the Connection interface
 * Uses Plain Socket
 * see {@link Connection} for Details
 */
public class SocketConnection extends Connection
{
  private int           port;
  private Socket        socket;
  /**
   * -1 means no count was set; connect passes it on only when it is above zero.
   */
  private int           bytesToReceive = -1;
  private boolean       tryAllIps = true;
  
  protected void setPort(int port) {
      this.port = port;
  }

  /**
   * Until connect has created the receiver the count is only stored; afterwards it goes straight
   * to the superclass.
   */
  public void setBytesToReceive(int bytes)
  {
        if(super.receiver!=null)
          super.setBytesToReceive(bytes);
        else
          bytesToReceive = bytes;
  }
  
  /**
   * Returns null when the host is unknown or resolution is refused, which makes openSocket fall
   * back to connecting by name.
   */
  private InetAddress[] resolveAddresses(String host)
  {   
    InetAddress addresses[] = null;
    try{
      addresses = InetAddress.getAllByName(host);
    }
    catch(UnknownHostException uhe){ 
      Debug.printException(3, "getIps - Unknow Host",uhe);
    }     
    catch(SecurityException se){ 
      Debug.printException(3, "getIps - Security Exception",se);
    }  
    Debug.println(3,"IPs from Dns:");

    for(int i = 0; addresses!=null && i<addresses.length; i++)
      Debug.println(3,"IP ("+i+")"+addresses[i]);
    return addresses;
  }
  public ConnectionInfo getConnectionInfo()
  {
        return new ConnectionInfo(0, getPort(), null, 0, null, null);
  }
  /**
   * With three addresses where the first two refuse, two failures are logged and the socket to the
   * third is returned; if all three fail, the exception from the last one is rethrown.
   */
  private Socket openSocket(String host,int port) throws SecurityException, IOException
  {
    //Use this as an indication for the tryALLIps switch
    boolean notDone = true;
    Socket s = null; 
    InetAddress[] addresses = null;
    if(tryAllIps) addresses = resolveAddresses(host);
    if(addresses == null)
    {
        s = new Socket(host, port);
    }
    else {
      int index = 0;
      while(notDone && index < addresses.length)
      {
        try{
          Debug.println(3,"Trying to connect to: "+addresses[index]);
          s = new Socket(addresses[index], port);
          notDone = false; 
        }
        catch(IOException ie)
        {
          Debug.printException(4,"getSocket IOException",ie);
          index++;
          if(index== addresses.length)
          {
              Debug.println(3,"Throwing exception : "+ie.toString());
              throw ie;
          }

        }

      }
    }
    return s;
  }
  protected void connect(String host,ConnectionCallback callback) throws IOException
  {
      // A host given at construction takes precedence over the one passed here.
      if (getHost() == null)
          setHost(host);
      Debug.stAssert(getHost() != null);

      Socket s = socket = createSocket(getHost(), getPort(),callback);
      
      // The receiver starts before the sender; if the sender cannot be created, the running
      // receiver is stopped and the socket closed, so no half-built pair stays open.
      try
      {
	super.receiver = new SocketReceiver(s,this);
        if(bytesToReceive>0)(super.receiver).setBytesToReceive(bytesToReceive);
	super.receiver.start();
      }
      catch(IOException ioe)
      {
	Debug.println("Can't create receiver: "+ioe);
	s.close();
	throw ioe;
      }


      try
      {
	super.sender = new SocketSender(s);
	super.sender.start();
      }
      catch(IOException ioe)
      {
	Debug.println("Can't create sender: "+ioe);
	super.receiver.stop();
	s.close();
	throw ioe;
      }
  }
  
  
  public SocketConnection(int port, long timeout)
  {
      this(null, port, timeout);
  }
  public SocketConnection(String host, int port, long timeout)
  {
    super(timeout);
    setHost(host);
    this.port = port;
  }

  protected Socket createSocket(String host, int port, ConnectionCallback callback) throws IOException
  {
        try
        {
          return openSocket(host, port);
        }
        catch(SecurityException se)
        {
                // There is only one retry; a SecurityException thrown again goes to the caller.
                Debug.println("Failed to create a socket. Trying to get privilage");
                return openSocket(host, port);
        }
  }
  
  public void setTryAllIps(boolean tryAllIps)
  {
    this.tryAllIps = tryAllIps;
  }
  
  public int getPort()
  {
    return port;    
  }
}
