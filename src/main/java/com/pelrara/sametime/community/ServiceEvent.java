/*
 * Carries the type of a service in an STEvent; SERVICE_AVAILABLE is the one event id defined here.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STEvent;

public class ServiceEvent extends STEvent {
	public static final int SERVICE_AVAILABLE = 1;

	private int serviceType;

	public ServiceEvent(Object source, int id, int serviceType) {
		super(source, id);
		this.serviceType = serviceType;
	}

	public int getServiceType() {
		return serviceType;
	}
}
