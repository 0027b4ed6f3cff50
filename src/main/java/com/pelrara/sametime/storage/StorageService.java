/*
 * Client contract for storage: each store or query call returns a request id at once. The outcome
 * arrives later in a StorageServiceListener event carrying that id.
 */
package com.pelrara.sametime.storage;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STAttribute;

import java.util.Vector;

public interface StorageService extends STCompApi {
	public static final String COMP_VERSION = "2.0.0";
	public static final String COMP_NAME = "com.pelrara.sametime.storage.StorageComp";

	public Integer queryAttr(int attrKey);

	public void enableBuffering(boolean on);

	public Integer storeAttrList(Vector attList);

	public void addStorageServiceListener(StorageServiceListener listener);

	public Integer queryAttrList(Vector attributeKeys);

	public void removeStorageServiceListener(StorageServiceListener listener);

	public Integer storeAttr(STAttribute att);
}
