package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.util.Debug;

/**
 * Internal event carrying a resolve request (id 1) or its reply. The id decides which fields are
 * set.
 */
class ResolveNamesEvent extends STEvent {

    /**
     * Reply form for NAMES_RESOLVED, carrying the results array.
     */
    ResolveNamesEvent(Object obj, int i, Integer integer, ResolveResult aresolveresult[]) {
        super(obj, i);
        Debug.stAssert(i == NAMES_RESOLVED);
        requestId = integer;
        results = aresolveresult;
    }

    /**
     * Request form with RESOLVE_NAMES, copying the Resolver's four options.
     */
    ResolveNamesEvent(Object obj, int i, Integer integer, String as[], boolean flag, boolean flag1, boolean flag2, boolean flag3) {
        super(obj, i);
        Debug.stAssert(i == RESOLVE_NAMES);
        requestId = integer;
        names = as;
        onlyUnique = flag;
        exhaustiveLookup = flag1;
        resolveUsers = flag2;
        resolveGroups = flag3;
    }

    Integer getRequestId() {
        return requestId;
    }

    public int getReason() {
        return reason;
    }

    /**
     * Failure form for RESOLVE_NAMES_FAILED. It holds only the
     * id and a reason, so LookupComp recovers the names from its own table.
     */
    ResolveNamesEvent(Object obj, int i, Integer integer, int j) {
        super(obj, i);
        Debug.stAssert(i == RESOLVE_NAMES_FAILED);
        requestId = integer;
        reason = j;
    }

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
