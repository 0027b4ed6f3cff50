package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.types.STGroup;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Per-caller handle for group-content queries. Replies arrive later through its listeners.
 */
public class GroupContentGetter {

    public void queryGroupContent(STGroup stgroup) {
        lookup.sendGroupContentRequest(stgroup, this);
    }

    /**
     * Copy-on-write: the list is cloned and swapped, so a fire in progress keeps its old snapshot.
     * A listener added meanwhile misses that event.
     */
    public synchronized void addGroupContentListener(GroupContentListener groupcontentlistener) {
        Vector vector = (Vector)listeners.clone();
        vector.addElement(groupcontentlistener);
        listeners = vector;
    }

    protected void fireQueryGroupContentFailed(GroupContentEvent groupcontentevent) {
        // Listeners see this getter as the source, not the component.
        groupcontentevent.setSource(this);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((GroupContentListener)enumeration.nextElement()).queryGroupContentFailed(groupcontentevent));
    }

    protected GroupContentGetter(LookupComp lookupcomp) {
        listeners = new Vector();
        lookup = lookupcomp;
    }

    protected void fireGroupContentQueried(GroupContentEvent groupcontentevent) {
        groupcontentevent.setSource(this);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((GroupContentListener)enumeration.nextElement()).groupContentQueried(groupcontentevent));
    }

    public synchronized void removeGroupContentListener(GroupContentListener groupcontentlistener) {
        Vector vector = (Vector)listeners.clone();
        vector.removeElement(groupcontentlistener);
        listeners = vector;
    }

    private LookupComp lookup;
    private Vector listeners;
}
