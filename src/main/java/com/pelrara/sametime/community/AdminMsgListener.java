/*
 * STBase calls adminMsgReceived once for each admin frame it reads.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

public interface AdminMsgListener extends EventListener {
	void adminMsgReceived(AdminMsgEvent event);
}
