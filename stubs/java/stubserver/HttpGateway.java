/*
 * Part of the community server's replacement (a stand-in for the real community server): its HTTP
 * side, on a second loopback port, for the toolkit's HTTP transports. It hands the byte streams of
 * each HTTP client to a ClientLogin.
 * - The tunnel: GET /communityCBR/ is answered with a handshake (a byte, a short length, a session
 *   number, an int and a short) and then stays open for all the server sends; each POST to
 *   /communityCBR/ carries the handshake request (the short length and the session number), then
 *   the client's frames.
 * - Hybrid polling: every request is a POST to /CommunityCBR/CC.39.<session>/ and carries frames
 *   (int channel, 'M', int size, data; channel 0 for control). The first carries the client's
 *   Diffie-Hellman key and is answered with a connection id, the session, the server's key and a
 *   nonce. Every later one carries the connection id and a token, the nonce encrypted (RC2) with
 *   the agreed key, and is refused (403) with any other. A reply to a client that has the last
 *   one brings a new nonce and what the server sent since; a client without it gets the last
 *   one's frames again, so that a nonce never stands for two contents. A client's poll (a request
 *   without frames) that has the last reply waits up to 10 s for something to answer, or until
 *   the client's next request.
 */
package stubserver;

import com.pelrara.sametime.core.util.enc.DiffieHellman;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

public class HttpGateway {
	private final CommunityServer server;
	/** A tunnel's way to its ClientLogin, by session number. */
	private final Hashtable tunnels = new Hashtable();
	/** Hybrid-polling clients by connection id. */
	private final Hashtable polls = new Hashtable();
	private final Random random = new SecureRandom();
	private ServerSocket serverSocket;

	public HttpGateway(CommunityServer server) {
		this.server = server;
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
					Thread t = new Thread(() -> serve(s), "stub http");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				// stopped
			}
		}, "stub http acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	/**
	 * One request on one connection.
	 */
	private void serve(Socket s) {
		try {
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			String[] request = in.readLine().split(" ");
			int length = 0;
			for (String line; (line = in.readLine()).length() > 0;) {
				if (line.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			in.readFully(body);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			if (request[1].contains("/CommunityCBR/CC.")) {
				poll(body, out);
			} else if (!request[1].endsWith("/communityCBR/")) {
				reply(out, "404 Not Found", new byte[0]);
			} else if (request[0].equals("GET")) {
				tunnel(in, out);
			} else {
				OutputStream to = (OutputStream) tunnels.get(Integer.valueOf(
						new DataInputStream(new ByteArrayInputStream(body, 2, 4)).readInt()));
				if (to != null) to.write(body, 6, body.length - 6);
				reply(out, to == null ? "404 Not Found" : "200 OK", new byte[0]);
			}
			s.close();
		} catch (Exception e) {
			// the client is gone
		}
	}

	private static void reply(DataOutputStream out, String status, byte[] body) throws IOException {
		out.writeBytes("HTTP/1.0 " + status + "\r\nContent-Length: " + body.length + "\r\n\r\n");
		out.write(body);
		out.flush();
	}

	/**
	 * Answers with the handshake and keeps the response open for the ClientLogin until the client
	 * closes its end.
	 */
	private void tunnel(InputStream in, DataOutputStream out) throws IOException {
		Integer session = Integer.valueOf(random.nextInt());
		Pipe pipe = Pipe.open();
		tunnels.put(session, Channels.newOutputStream(pipe.sink()));
		try {
			out.writeBytes("HTTP/1.0 200 OK\r\n\r\n");
			out.writeByte(0);
			out.writeShort(4);
			out.writeInt(session.intValue());
			out.writeInt(0);
			out.writeShort(0);
			out.flush();
			new Thread(new ClientLogin(server, Channels.newInputStream(pipe.source()), out), "stub client").start();
			while (in.read() >= 0);
		} finally {
			tunnels.remove(session);
			pipe.sink().close();
		}
	}

	private void poll(byte[] body, DataOutputStream out) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream answer = new DataOutputStream(buffer);
		Integer id = Integer.valueOf(in.readInt());
		byte[] token = null;
		PollSession p;
		if (id.intValue() == 0) {
			in.readInt();
			p = new PollSession();
			id = Integer.valueOf(random.nextInt() | 1);
			DiffieHellman dh = new DiffieHellman(DiffieHellman.Default_Modulus, DiffieHellman.Default_Base);
			byte[] key = dh.generatePrivateKey(random);
			byte[] agreed = dh.generateAgreedValue(key, Frames.readBytes(in));
			p.cipher.init(0, Arrays.copyOfRange(agreed, agreed.length - 16, agreed.length));
			Pipe pipe = Pipe.open();
			p.toServer = Channels.newOutputStream(pipe.sink());
			polls.put(id, p);
			new Thread(new ClientLogin(server, Channels.newInputStream(pipe.source()), p), "stub client").start();
			answer.writeInt(id.intValue());
			answer.writeUTF(Integer.toHexString(id.intValue()));
			Frames.writeBytes(answer, dh.generatePublicKey(key));
		} else {
			p = (PollSession) polls.get(id);
			token = Frames.readBytes(in);
			if (p == null || !Arrays.equals(token, p.token) && !Arrays.equals(token, p.lastToken)) {
				reply(out, p == null ? "404 Not Found" : "403 Forbidden", new byte[0]);
				return;
			}
		}
		boolean isPoll = in.available() == 0;
		while (in.available() > 0) {
			int channel = in.readInt();
			in.readByte();
			byte[] data = Frames.readBytes(in);
			if (channel != 0) {
				p.toServer.write(data);
			} else if (data[0] == 'C') {
				p.toServer.close();
			}
		}
		if (!p.answer(token, isPoll, token == null, answer)) {
			polls.remove(id);
			reply(out, "404 Not Found", new byte[0]);
			return;
		}
		reply(out, "200 OK", buffer.toByteArray());
	}

	/**
	 * One hybrid-polling client, and its ClientLogin's output until the client has it.
	 */
	private class PollSession extends OutputStream {
		final RC2Cipher cipher = new RC2Cipher();
		OutputStream toServer;
		byte[] nonce, token, lastToken;
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] unacked = new byte[0];
		int requests;
		boolean closed;

		public synchronized void write(int b) {
			pending.write(b);
			notifyAll();
		}

		public synchronized void write(byte[] b, int off, int len) {
			pending.write(b, off, len);
			notifyAll();
		}

		public synchronized void close() {
			closed = true;
			notifyAll();
		}

		/**
		 * Writes the reply after its first part; false when the ClientLogin has ended and the
		 * client has all it sent.
		 */
		synchronized boolean answer(byte[] token, boolean poll, boolean first, DataOutputStream out)
				throws Exception {
			int request = ++requests;
			notifyAll();
			boolean hasLast = Arrays.equals(token, this.token);
			long end = System.currentTimeMillis() + 10000;
			while (poll && hasLast && pending.size() == 0 && !closed && request == requests
					&& System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
			byte[] frames = new byte[0];
			if (request == requests) {
				// a later request answers an earlier poll with nothing; a client without the last
				// reply gets its frames again, and nothing new under the same nonce
				if (hasLast) {
					unacked = pending.toByteArray();
					pending.reset();
					lastToken = this.token;
					nonce = new byte[8];
					random.nextBytes(nonce);
					this.token = cipher.doFinal(nonce);
				}
				frames = unacked;
				if (closed && frames.length + pending.size() == 0) return false;
			}
			Frames.writeBytes(out, nonce);
			out.writeByte(0);
			if (first) {
				out.writeInt(0);
				out.writeByte('M');
				out.writeInt(5);
				out.writeByte('O');
				out.writeInt(0);
			}
			if (frames.length > 0) {
				out.writeInt(1);
				out.writeByte('M');
				Frames.writeBytes(out, frames);
			}
			return true;
		}
	}
}
