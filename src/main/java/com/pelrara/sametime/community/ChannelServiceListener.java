package com.pelrara.sametime.community;

import java.util.EventListener;

/**
 * Hears of each channel another user opens to this login. A listener that wants the channel pends
 * it and later accepts or closes it; a channel nobody pends is closed.
 */
public interface ChannelServiceListener extends EventListener {
	void channelReceived(ChannelEvent event);
}
