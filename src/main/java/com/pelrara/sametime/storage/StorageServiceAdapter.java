/*
 * Empty implementations of every listener callback, so a subclass overrides only the events it
 * needs.
 */
package com.pelrara.sametime.storage;

public class StorageServiceAdapter implements StorageServiceListener {

	public void serviceUnavailable(StorageEvent event) {
	}

	public void serviceAvailable(StorageEvent event) {
	}

	public void attrQueried(StorageEvent event) {
	}

	public void attrUpdated(StorageEvent event) {
	}

	public void attrStored(StorageEvent event) {
	}
}
