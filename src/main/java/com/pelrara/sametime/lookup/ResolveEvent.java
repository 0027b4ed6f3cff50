package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.util.Debug;

/**
 * Outcome of resolving names, fired by Resolver to its listeners in one of three forms chosen by
 * id; each constructor asserts its id and sets only its own fields, leaving the others null or
 * zero.
 */
public class ResolveEvent extends STEvent {

    /**
     * Failure: getFailedNames and getReason are set, and getName stays null.
     */
    ResolveEvent(Object source, int id, String failedNames[], int reason) {
        super(source, id);
        Debug.stAssert(id == RESOLVE_NAMES_FAILED);
        this.failedNames = failedNames;
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    /**
     * Conflict: getName and getResolvedList hold the name and all of its matches.
     */
    ResolveEvent(Object source, int id, String name, STObject resolvedList[]) {
        super(source, id);
        Debug.stAssert(id == NAMES_RESOLVED_CONFLICT);
        this.name = name;
        this.resolvedList = resolvedList;
    }

    public String[] getFailedNames() {
        return failedNames;
    }

    /**
     * Success: getName and getResolved hold the name and its single match.
     */
    ResolveEvent(Object source, int id, String name, STObject resolved) {
        super(source, id);
        Debug.stAssert(id == NAMES_RESOLVED);
        this.name = name;
        this.resolved = resolved;
    }

    public STObject[] getResolvedList() {
        return resolvedList;
    }

    public static final int NAMES_RESOLVED_CONFLICT = 0x80000003;
    public static final int RESOLVE_NAMES_FAILED = 0x80000002;
    public static final int NAMES_RESOLVED = 0x80000001;
    private String failedNames[];
    private STObject resolvedList[];
    private STObject resolved;
    private String name;
    private int reason;

    public String getName() {
        return name;
    }

    public STObject getResolved() {
        return resolved;
    }
}
