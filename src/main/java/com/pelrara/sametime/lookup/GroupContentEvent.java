package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.util.Debug;

public class GroupContentEvent extends STEvent {

    /**
     * Failure form: only valid with GROUP_CONTENT_FAILED, and it carries a reason but no content.
     */
    GroupContentEvent(Object obj, int i, Integer integer, int j) {
        super(obj, i);
        Debug.stAssert(i == GROUP_CONTENT_FAILED);
        requestId = integer;
        reason = j;
    }

    public int getReason() {
        return reason;
    }

    STObject groupContent[];
    /**
     * Lets the getter set itself as the source before listeners see the event.
     */
    void setSource(Object obj) {
        source = obj;
    }

    /**
     * Success form for GOT_GROUP_CONTENT, carrying the group and its members.
     */
    GroupContentEvent(Object obj, int i, Integer integer, STGroup stgroup, STObject astobject[]) {
        super(obj, i);
        Debug.stAssert(i == GOT_GROUP_CONTENT);
        requestId = integer;
        group = stgroup;
        groupContent = astobject;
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
     * Request form with id 1, sent by LookupComp. Content stays null.
     */
    GroupContentEvent(Object obj, int i, Integer integer, STGroup stgroup) {
        super(obj, i);
        Debug.stAssert(i == 1);
        requestId = integer;
        group = stgroup;
    }
}
