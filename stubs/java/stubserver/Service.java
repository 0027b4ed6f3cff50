/*
 * Part of the community server's replacement (a stand-in for the real community server): a service
 * that clients open channels to, registered by service type in CommunityServer.
 */
package stubserver;

public interface Service {
	/** A client opened a channel to this service: accept it or close it. */
	void channelCreated(ServerChannel channel);

	void messageReceived(ServerChannel channel, short type, byte[] data);

	/** The client closed the channel, or logged out. */
	default void channelClosed(ServerChannel channel, int reason) {
	}

	/** A one-time message sent to this service's type. */
	default void otmReceived(ClientLogin from, short msgType, byte[] data) {
	}

	/** A user logged in (in true) or out. */
	default void loginChanged(ClientLogin login, boolean in) {
	}
}
