/*
 * Carries one group-content request or reply between LookupComp and the session, matched by a
 * request id, in a request, success or failure form; each constructor asserts its own event id and
 * fills only its own fields.
 */
package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.util.Debug;

public class GroupContentEvent extends STEvent {

    /**
     * Failure form: only the request id and the reason are set, so group and content stay null.
     */
    GroupContentEvent(Object source, int id, Integer requestId, int reason) {
        super(source, id);
        Debug.stAssert(id == GROUP_CONTENT_FAILED);
        this.requestId = requestId;
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    STObject groupContent[];
    /**
     * Lets GroupContentGetter make itself the source before handing the event to its listeners.
     */
    void setSource(Object source) {
        this.source = source;
    }

    /**
     * Success form: holds the queried group and its members, which getGroupContent returns as the
     * same array.
     */
    GroupContentEvent(Object source, int id, Integer requestId, STGroup group, STObject groupContent[]) {
        super(source, id);
        Debug.stAssert(id == GOT_GROUP_CONTENT);
        this.requestId = requestId;
        this.group = group;
        this.groupContent = groupContent;
    }

    public static final int GOT_GROUP_CONTENT = 0x80000001;

    public STObject[] getGroupContent() {
        return groupContent;
    }

    public static final int GROUP_CONTENT_FAILED = 0x80000002;
    private Integer requestId;
    private int reason;

    Integer getRequestId() {
        return requestId;
    }

    public STGroup getGroup() {
        return group;
    }

    STGroup group;

    /**
     * Request form sent by LookupComp with id 1; content stays null.
     */
    GroupContentEvent(Object source, int id, Integer requestId, STGroup group) {
        super(source, id);
        Debug.stAssert(id == 1);
        this.requestId = requestId;
        this.group = group;
    }
}
