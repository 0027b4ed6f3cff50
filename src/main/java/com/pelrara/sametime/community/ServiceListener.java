/*
 * Hears ServiceEvents that tell that a service became available.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

public interface ServiceListener extends EventListener {
	void serviceAvailable(ServiceEvent event);
}
