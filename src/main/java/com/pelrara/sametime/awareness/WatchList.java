package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a watch list.
 * This class dispatches the AttributeEvents and StatusEvents
 * of the list back to its listeners.
 *
 */
public class WatchList {

	private Integer listId;
	private Vector attrListeners;
	private Vector statusListeners = new Vector();
	private AwarenessComp awareness;

/**
  * Add an item to the list of objects to watch.
  * <p>
  *
  * @param items array of object references to add
  */
public void addItems(STObject[] items) {
	awareness.addToList(listId, items);
	}

/**
  * Remove an item from the list of objects to watch.
  *
  * @param items array of object references to remove
  */
public void removeItems(STObject[] items) {
	awareness.removeFromList(listId, items);
	}

/**
* Check the type of attribute event and call the corresponding method in the listener
*
* @param event attribute event to be triggered 
*/
protected void dispatchAttributeEvent(AttributeEvent event) {
	// The enumeration walks the Vector held right now. Add and remove install a new copy instead
	// of changing this one, so a listener added or removed inside a callback does not alter this
	// loop.
	Enumeration e = attrListeners.elements();
	// Every listener receives the event already tied to this list.
	event.setWatchList(this);

	while(e.hasMoreElements()) {
		AttributeListener listener = (AttributeListener)e.nextElement();
		// Only the four AttributeEvent ids reach a listener method. Any other id passes through
		// every listener without effect.
		switch(event.getId()) {
			case AttributeEvent.ATTR_CHANGED:
    	            listener.attrChanged(event);
        	        break;
			case AttributeEvent.ATTR_REMOVED:
    	            listener.attrRemoved(event);
        	        break;
			case AttributeEvent.ATTR_CONTENT_QUERIED:
					listener.attrContentQueried(event);				
					break;
			case AttributeEvent.QUERY_ATTR_CONTENT_FAILED:
					listener.queryAttrContentFailed(event);
					break;
			}				
		}
	}

/**
  * Removes a listener for status events in this list.
  * @param listener  listener to remove
  */
public synchronized void removeStatusListener(StatusListener listener) {
	// Copy-on-write: the field is replaced, never changed in place, so a dispatch in progress
	// keeps its own snapshot.
	Vector targets = (Vector)statusListeners.clone();
	targets.removeElement(listener);
	statusListeners = targets;
	}

/**
  * Adds a new listener for attribute events in this list.
  * @param listener  listener to add
  */
public synchronized void addAttrListener(AttributeListener listener) {
	// Allow adding/removing listeners in listener callbacks.
	Vector targets = (Vector)attrListeners.clone();
	targets.addElement(listener);
	attrListeners = targets;
	}

/**
 * Add one item to this watch list.
 * This is a convenience method for adding one object to the 
 * AwarenessComp on behalf of this list.
 *
 * @param item the STObject to add to the list
 * @see WatchList#addItems
 */

 public void addItem(STObject item) {
	 addItems(new STObject[] { item } );
 }

/**
 * Removes a listener for attribute events in this list.
 *
 * @param listener listener to remove
 */
public synchronized void removeAttrListener(AttributeListener listener) {
	Vector targets = (Vector)attrListeners.clone();
	targets.removeElement(listener);
	attrListeners = targets;
	}


/**
 * Remove one item from this watch list.
 *
 * @param item the STObject to remove from the list
 */
public void removeItem(STObject item) {
	removeItems(new STObject[] { item } );
	}
/**
 * Checks type of status event and calls the appropriate method in that listener.
 *
 * @param event The StatusEvent to be checked
 */
protected void dispatchStatusEvent(StatusEvent event) {
	Enumeration e = statusListeners.elements();

	event.setWatchList(this);

	while(e.hasMoreElements()) {
		StatusListener listener = (StatusListener)e.nextElement();
		switch(event.getId()) {
			// Only these two ids call a listener. Any other status event id is silently dropped.
			case StatusEvent.USER_STATUS_CHANGED:
				listener.userStatusChanged(event);
				break;
			case StatusEvent.GROUP_CLEARED:
				listener.groupCleared(event);
				break;
			}
		}
	}
/**
 * Queries for the watched object's attribute content
 *
 * @param object WatchedObject to be queried
 * @param attrId Attribute id to get information from
 */
public void queryAttributeContent(STObject object, int attrId) {
	awareness.queryAttributeContent(this.listId, object, attrId);
	}
/**
 * The listKey passed here identifies this list in every AwarenessComp call.
 */
WatchList(AwarenessComp awareness, Integer listKey) {
	// Both listener Vectors start empty, so dispatching before any listener is added does nothing.
	attrListeners = new Vector();
	this.awareness = awareness;
	this.listId = listKey;
	}

/**
  * Resets this list.
  */
public void reset() {
	awareness.resetList(listId);
	}

/**
 * Release all resources for this watch list.
 */
public synchronized void close() {
	// The listeners are dropped by installing new empty Vectors. A dispatch already enumerating
	// the old Vector still finishes with the listeners it started with.
	awareness.closeList(this.listId);
	// Allow add/remove listeners in callbacks.
	Vector targets = (Vector)statusListeners.clone();
	targets.removeAllElements();
	statusListeners = targets;
	targets = (Vector)attrListeners.clone();
	targets.removeAllElements();
	attrListeners = targets;
	}
/**
 * Adds a new listener for StatusEvents for this list.
 *
 * @param listener listener to add
 */
public synchronized void addStatusListener(StatusListener listener) {
	// Allow adding/removing listeners in listener callbacks.
    Vector targets = (Vector)statusListeners.clone();
    targets.addElement(listener);
    statusListeners = targets;
	}
	}
