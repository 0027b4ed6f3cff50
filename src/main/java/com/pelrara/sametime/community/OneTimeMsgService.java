package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STId;

/**
 * Messages sent once, without a channel, to a user or to a service.
 */
public interface OneTimeMsgService extends STCompApi {
	/**
	 * An empty receiver id sends the message to the service of the type given.
	 */
	void sendOTM(Integer requestId, STId receiver, int serviceType, int protocolType,
			int protocolVersion, short msgType, byte[] data);

	void addOTMServiceListener(OTMServiceListener l);
}
