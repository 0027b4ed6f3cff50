package com.pelrara.sametime.lookup;

import java.util.EventListener;

/**
 * Receives the outcome of a GroupContentGetter query: the group's members, or a failure.
 */
public interface GroupContentListener extends EventListener {

    public abstract void groupContentQueried(GroupContentEvent event);

    public abstract void queryGroupContentFailed(GroupContentEvent event);
}
