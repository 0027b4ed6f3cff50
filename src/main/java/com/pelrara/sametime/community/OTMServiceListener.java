/*
 * STBase calls otmRecieved once per received one-time message frame.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

public interface OTMServiceListener extends EventListener {
	void otmRecieved(OTMEvent event);
}
