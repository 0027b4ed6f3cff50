package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.types.STObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Resolves names with options fixed at construction and reports each outcome to its listeners.
 * resolve passes the names, options and this object to LookupComp, which later calls one of the
 * three fire methods for each name's result, or fireResolveFailed once for the whole request.
 * Listener changes copy the Vector, so a fire loop never iterates a list that is being changed.
 */
public class Resolver {

    public boolean isOnlyUnique() {
        return onlyUnique;
    }

    /**
     * names holds one name when a single result failed, or every requested name when the whole
     * request failed.
     */
    protected void fireResolveFailed(String names[], int reason) {
        ResolveEvent event = new ResolveEvent(this, ResolveEvent.RESOLVE_NAMES_FAILED, names, reason);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((ResolveListener)enumeration.nextElement()).resolveFailed(event));
    }

    protected Resolver(LookupComp lookup, boolean onlyUnique, boolean exhaustiveLookup, boolean resolveUsers, boolean resolveGroups) {
        listeners = new Vector();
        this.lookup = lookup;
        this.onlyUnique = onlyUnique;
        this.exhaustiveLookup = exhaustiveLookup;
        this.resolveUsers = resolveUsers;
        this.resolveGroups = resolveGroups;
    }

    public boolean isResolveUsers() {
        return resolveUsers;
    }

    /**
     * Nothing comes back here; outcomes reach the listeners through the fire methods, called by
     * LookupComp.
     */
    public void resolve(String names[]) {
        lookup.sendResolveRequest(names, onlyUnique, exhaustiveLookup, resolveUsers, resolveGroups, this);
    }

    public boolean isResolveGroups() {
        return resolveGroups;
    }

    public boolean isExhaustiveLookup() {
        return exhaustiveLookup;
    }

    /**
     * The matches array is passed on as it is, leaving the choice among them to the listeners.
     */
    protected void fireResolveConflict(String name, STObject matches[]) {
        ResolveEvent event = new ResolveEvent(this, ResolveEvent.NAMES_RESOLVED_CONFLICT, name, matches);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((ResolveListener)enumeration.nextElement()).resolveConflict(event));
    }

    public synchronized void addResolveListener(ResolveListener listener) {
        // Clones then swaps, so a fire loop already running keeps its old list.
        Vector copy = (Vector)listeners.clone();
        copy.addElement(listener);
        listeners = copy;
    }

    protected void fireResolved(String name, STObject resolved) {
        ResolveEvent event = new ResolveEvent(this, ResolveEvent.NAMES_RESOLVED, name, resolved);
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((ResolveListener)enumeration.nextElement()).resolved(event));
    }

    public synchronized void removeResolveListener(ResolveListener listener) {
        Vector copy = (Vector)listeners.clone();
        copy.removeElement(listener);
        listeners = copy;
    }

    public void resolve(String name) {
        // Wraps one name in a one-element array so it takes the same path as a batch.
        String names[] = new String[1];
        names[0] = name;
        resolve(names);
    }

    private boolean resolveGroups;
    private boolean resolveUsers;
    private boolean exhaustiveLookup;
    private Vector listeners;
    private LookupComp lookup;
    private boolean onlyUnique;
}
