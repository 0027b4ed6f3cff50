package com.pelrara.sametime.storage;

/**
 * Every registered listener is called in turn from StorageComp.dispatchEvent. For attrQueried,
 * getFailedAttrKeys is null on full success. When the result is 17 it holds the missing keys, and
 * for any other result it holds all requested keys.
 */
public interface StorageServiceListener {
	/**
	 * Event indicating that the Storage Service incapable of accepting the STAttributes requested
	 * for store/query.
	 */
	public void serviceUnavailable(StorageEvent event);

	/**
	 * Event indicating that the Storage Service is capable of accepting the STAttributes for
	 * storing/querying.
	 */
	public void serviceAvailable(StorageEvent event);

	/**
	 * Event indicating that a request has been made via
	 * <code>StorageService.queryAttr(...)</code> or
	 * <code>StorageService.queryAttrList(...)</code> for querying STAttributes and the response
	 * data will be returned in the passed in <code>StorageEvent</code>.
	 */
	public void attrQueried(StorageEvent event);

	/**
	 * Event indicating that some of the STAttributes have been updated; the keys of the updated
	 * attributes are returned in the passed in <code>StorageEvent</code>.
	 */
	public void attrUpdated(StorageEvent event);

	/**
	 * Event indicating that a request has been made via
	 * <code>StorageService.storeAttr(...)</code> or <code>StorageService.storeAttrList(...)</code> to
	 * storing STAttributes and the response will be returned in the passed in
	 * <code>StorageEvent</code>. The response contains information on request failure and success.
	 */
	public void attrStored(StorageEvent event);
}
