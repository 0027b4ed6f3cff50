/*
 * Channel.dispatch picks one method per event by its id; CHANNEL_RECEIVED instead reaches
 * ChannelServiceListener.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

public interface ChannelListener extends EventListener {
	void channelOpened(ChannelEvent event);

	void channelOpenFailed(ChannelEvent event);

	void channelClosed(ChannelEvent event);

	void channelMsgReceived(ChannelEvent event);
}
