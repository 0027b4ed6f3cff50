/*
 * The community server's replacement: a small working stand-in for the real community server, which
 * is not available here. It speaks the protocol of the toolkit's STBase on a loopback port, logs
 * users in from its data file (stubs/community.txt), keeps channels between clients and the
 * services registered below or between two logged-in users, answers senseService, relays one-time
 * messages, and sends each line typed on its standard input to everyone logged in as an
 * administrator message, except the operator's /attr and /unattr lines (see AwarenessStub).
 *
 * Settings (system properties): stub.port (default 1533), stub.httpPort (its HTTP side, HttpGateway;
 * default 8080), stub.data (default stubs/community.txt).
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CommunityServer {
	public final Directory directory;
	/** Logged-in clients, in login order. */
	public final Vector logins = new Vector();
	/** Services by Integer service type. */
	public final Hashtable services = new Hashtable();
	private ServerSocket serverSocket;

	public CommunityServer(Directory directory) {
		this.directory = directory;
		addService(AwarenessStub.SERVICE_TYPE, new AwarenessStub(this));
		addService(PlacesStub.SERVICE_TYPE, new PlacesStub());
		addService(ConfStub.SERVICE_TYPE, new ConfStub(this));
		addService(21, new LookupStub(this));
		addService(39, new LookupStub(this));
		addService(24, new StorageStub(this));
	}

	public void addService(int serviceType, Service service) {
		services.put(Integer.valueOf(serviceType), service);
	}

	/**
	 * Listens on the loopback port given (0 for any free one) and returns it.
	 */
	public int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket s = serverSocket.accept();
					s.setTcpNoDelay(true);
					new Thread(new ClientLogin(this, s.getInputStream(), s.getOutputStream()), "stub client").start();
				}
			} catch (IOException e) {
				// stopped
			}
		}, "stub acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		Enumeration e = ((Vector) logins.clone()).elements();
		while (e.hasMoreElements()) {
			((ClientLogin) e.nextElement()).close();
		}
	}

	public ClientLogin[] loginsOf(String userId) {
		Vector v = new Vector();
		Enumeration e = ((Vector) logins.clone()).elements();
		while (e.hasMoreElements()) {
			ClientLogin l = (ClientLogin) e.nextElement();
			if (l.user.id.equals(userId)) v.addElement(l);
		}
		ClientLogin[] result = new ClientLogin[v.size()];
		v.copyInto(result);
		return result;
	}

	public void sendAdminMessage(String text) {
		Enumeration e = ((Vector) logins.clone()).elements();
		while (e.hasMoreElements()) {
			((ClientLogin) e.nextElement()).send(Frames.ADMIN, o -> o.writeUTF(text));
		}
	}

	void loginChanged(ClientLogin login, boolean in) {
		Enumeration e = services.elements();
		while (e.hasMoreElements()) {
			((Service) e.nextElement()).loginChanged(login, in);
		}
	}

	public static void main(String[] args) throws IOException {
		CommunityServer server = new CommunityServer(new Directory(System.getProperty("stub.data", "stubs/community.txt")));
		int port = server.start(Integer.getInteger("stub.port", 1533).intValue());
		new HttpGateway(server).start(Integer.getInteger("stub.httpPort", 8080).intValue());
		System.out.println("Community server replacement on 127.0.0.1:" + port
				+ "; a line typed here goes to everyone as an administrator message, /attr KEY VALUE and /unattr KEY set and remove a server attribute.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("/attr") || line.startsWith("/unattr")) {
				((AwarenessStub) server.services.get(Integer.valueOf(AwarenessStub.SERVICE_TYPE))).operatorLine(line);
			} else {
				server.sendAdminMessage(line);
			}
		}
		server.stop();
	}
}
