package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.util.Debug;

/**
 * Outcome event from a Resolver. The id decides which getters are filled: failed names and reason,
 * a conflict list, or one resolved object.
 */
public class ResolveEvent extends STEvent {

    /**
     * Failure form, only valid with RESOLVE_NAMES_FAILED.
     */
    ResolveEvent(Object obj, int i, String as[], int j) {
        super(obj, i);
        Debug.stAssert(i == RESOLVE_NAMES_FAILED);
        failedNames = as;
        reason = j;
    }

    public int getReason() {
        return reason;
    }

    /**
     * Conflict form: one name with several candidate matches.
     */
    ResolveEvent(Object obj, int i, String s, STObject astobject[]) {
        super(obj, i);
        Debug.stAssert(i == NAMES_RESOLVED_CONFLICT);
        name = s;
        resolvedList = astobject;
    }

    public String[] getFailedNames() {
        return failedNames;
    }

    ResolveEvent(Object obj, int i, String s, STObject stobject) {
        super(obj, i);
        Debug.stAssert(i == NAMES_RESOLVED);
        name = s;
        resolved = stobject;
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
