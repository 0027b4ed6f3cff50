package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;

/**
 * Channels to the community's services, or to another user.
 */
public interface ChannelService extends STCompApi {
	/**
	 * A channel that is not open yet. With a partner it leads to that user's login, without one to
	 * the service of the type given.
	 */
	Channel createChannel(int serviceType, int protocolType, int protocolVersion, EncLevel encLevel,
			byte[] createData, STUser partner);

	void addChannelServiceListener(ChannelServiceListener l);
}
