/*
 * Asks LookupComp for a group's members and relays the reply to registered listeners.
 * queryGroupContent hands the group and this getter to LookupComp, which stores the getter under a
 * request id and later calls one of the two fire methods with the reply.
 */
package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.types.STGroup;

import java.util.Enumeration;
import java.util.Vector;

public class GroupContentGetter {

    public void queryGroupContent(STGroup group) {
        lookup.sendGroupContentRequest(group, this);
    }

    public synchronized void addGroupContentListener(GroupContentListener listener) {
        // Copy-on-write: the list is cloned and swapped, so a fire loop already running keeps
        // iterating its old Vector unaffected by this change.
        Vector copy = (Vector)listeners.clone();
        copy.addElement(listener);
        listeners = copy;
    }

    protected void fireQueryGroupContentFailed(GroupContentEvent event) {
        // Each listener receives the same event instance, re-sourced to this getter.
        event.setSource(this);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((GroupContentListener)enumeration.nextElement()).queryGroupContentFailed(event));
    }

    protected GroupContentGetter(LookupComp lookup) {
        listeners = new Vector();
        this.lookup = lookup;
    }

    protected void fireGroupContentQueried(GroupContentEvent event) {
        event.setSource(this);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((GroupContentListener)enumeration.nextElement()).groupContentQueried(event));
    }

    public synchronized void removeGroupContentListener(GroupContentListener listener) {
        Vector copy = (Vector)listeners.clone();
        copy.removeElement(listener);
        listeners = copy;
    }

    private LookupComp lookup;
    private Vector listeners;
}
