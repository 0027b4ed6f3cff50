package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.types.STObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds four lookup options fixed at creation. Each resolve call sends them along with the names,
 * and outcomes return through the listeners.
 */
public class Resolver {

    public boolean isOnlyUnique() {
        return onlyUnique;
    }

    /**
     * Firing takes no lock. It enumerates the listener list that is current when it starts.
     */
    protected void fireResolveFailed(String as[], int i) {
        ResolveEvent resolveevent = new ResolveEvent(this, ResolveEvent.RESOLVE_NAMES_FAILED, as, i);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((ResolveListener)enumeration.nextElement()).resolveFailed(resolveevent));
    }

    protected Resolver(LookupComp lookupcomp, boolean flag, boolean flag1, boolean flag2, boolean flag3) {
        listeners = new Vector();
        lookup = lookupcomp;
        onlyUnique = flag;
        exhaustiveLookup = flag1;
        resolveUsers = flag2;
        resolveGroups = flag3;
    }

    public boolean isResolveUsers() {
        return resolveUsers;
    }

    public void resolve(String as[]) {
        lookup.sendResolveRequest(as, onlyUnique, exhaustiveLookup, resolveUsers, resolveGroups, this);
    }

    public boolean isResolveGroups() {
        return resolveGroups;
    }

    public boolean isExhaustiveLookup() {
        return exhaustiveLookup;
    }

    protected void fireResolveConflict(String s, STObject astobject[]) {
        ResolveEvent resolveevent = new ResolveEvent(this, ResolveEvent.NAMES_RESOLVED_CONFLICT, s, astobject);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((ResolveListener)enumeration.nextElement()).resolveConflict(resolveevent));
    }

    /**
     * Copy-on-write, so a fire in progress is not disturbed. A listener added mid-fire misses that
     * event.
     */
    public synchronized void addResolveListener(ResolveListener resolvelistener) {
        Vector vector = (Vector)listeners.clone();
        vector.addElement(resolvelistener);
        listeners = vector;
    }

    protected void fireResolved(String s, STObject stobject) {
        ResolveEvent resolveevent = new ResolveEvent(this, ResolveEvent.NAMES_RESOLVED, s, stobject);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((ResolveListener)enumeration.nextElement()).resolved(resolveevent));
    }

    public synchronized void removeResolveListener(ResolveListener resolvelistener) {
        Vector vector = (Vector)listeners.clone();
        vector.removeElement(resolvelistener);
        listeners = vector;
    }

    /**
     * A single name is sent as a one-element array.
     */
    public void resolve(String s) {
        String as[] = new String[1];
        as[0] = s;
        resolve(as);
    }

    private boolean resolveGroups;
    private boolean resolveUsers;
    private boolean exhaustiveLookup;
    private Vector listeners;
    private LookupComp lookup;
    private boolean onlyUnique;
}
