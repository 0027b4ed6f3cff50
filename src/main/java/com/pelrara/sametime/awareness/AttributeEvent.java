package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STObject;

/**
 * An attribute of a watched object changed or removed, or the answer to a query of one. The list
 * holds the attribute with its value; it is empty for a removal or a failed query.
 */
public class AttributeEvent extends STEvent {
	public static final int ATTR_CHANGED = 601;
	public static final int ATTR_REMOVED = 602;
	public static final int QUERY_ATTR_CONTENT_FAILED = 608;
	public static final int ATTR_CONTENT_QUERIED = 609;

	/**
	 * The key of the watch list the event is for.
	 */
	Integer listKey;
	private STObject object;
	private int attributeKey;
	private STExtendedAttribute[] attributeList;
	private WatchList watchList;

	public AttributeEvent(Object source, int id, Integer listKey, STObject object, int attributeKey,
			STExtendedAttribute[] attributeList) {
		super(source, id);
		this.listKey = listKey;
		this.object = object;
		this.attributeKey = attributeKey;
		this.attributeList = attributeList;
	}

	public int getAttributeKey() {
		return attributeKey;
	}

	public STExtendedAttribute[] getAttributeList() {
		return attributeList;
	}

	void setWatchList(WatchList watchList) {
		this.watchList = watchList;
	}
}
