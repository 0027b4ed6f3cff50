package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.util.Debug;

/**
 * Session-level message between LookupComp and the resolving side, in three forms: a request
 * carrying the names and options, a reply carrying one ResolveResult per name, and a failure
 * carrying a reason. All three forms share a request id, which LookupComp uses to find the waiting
 * Resolver and its names.
 */
class ResolveNamesEvent extends STEvent {

    /**
     * Reply form for NAMES_RESOLVED, carrying the results array.
     */
    ResolveNamesEvent(Object source, int id, Integer requestId, ResolveResult results[]) {
        super(source, id);
        Debug.stAssert(id == NAMES_RESOLVED);
        this.requestId = requestId;
        this.results = results;
    }

    /**
     * Request form: copies the four option flags from the Resolver so they travel with the names
     * under the same request id.
     */
    ResolveNamesEvent(Object source, int id, Integer requestId, String names[], boolean onlyUnique, boolean exhaustiveLookup, boolean resolveUsers, boolean resolveGroups) {
        super(source, id);
        Debug.stAssert(id == RESOLVE_NAMES);
        this.requestId = requestId;
        this.names = names;
        this.onlyUnique = onlyUnique;
        this.exhaustiveLookup = exhaustiveLookup;
        this.resolveUsers = resolveUsers;
        this.resolveGroups = resolveGroups;
    }

    Integer getRequestId() {
        return requestId;
    }

    /**
     * Zero unless the failure form built this event.
     */
    public int getReason() {
        return reason;
    }

    /**
     * Failure form for RESOLVE_NAMES_FAILED. It holds only the
     * id and a reason, so LookupComp recovers the names from its own table.
     */
    ResolveNamesEvent(Object source, int id, Integer requestId, int reason) {
        super(source, id);
        Debug.stAssert(id == RESOLVE_NAMES_FAILED);
        this.requestId = requestId;
        this.reason = reason;
    }

    /**
     * RESOLVE_NAMES is the outgoing id; the other two are reply ids that
     * LookupComp.dispatchResolveEvent switches on.
     */
    public static final int RESOLVE_NAMES = 1;
    public static final int RESOLVE_NAMES_FAILED = 0x80000002;
    public static final int NAMES_RESOLVED = 0x80000001;
    private boolean resolveGroups;
    private Integer requestId;
    private int reason;
    private boolean exhaustiveLookup;
    private String names[];
    private boolean onlyUnique;
    private ResolveResult results[];

    boolean isResolveUsers() {
        return resolveUsers;
    }

    boolean isExhaustiveLookup() {
        return exhaustiveLookup;
    }

    String[] getNames() {
        return names;
    }

    /**
     * Null except in the reply form; deliverResolved loops over it, one entry per requested name.
     */
    ResolveResult[] getResults() {
        return results;
    }

    private boolean resolveUsers;

    boolean isOnlyUnique() {
        return onlyUnique;
    }

    boolean isResolveGroups() {
        return resolveGroups;
    }
}
