/*
 * Empty implementations of both GroupContentListener callbacks, for subclasses that override just
 * one.
 */
package com.pelrara.sametime.lookup;

public abstract class GroupContentAdapter implements GroupContentListener {

    public void queryGroupContentFailed(GroupContentEvent event) {
    }

    public void groupContentQueried(GroupContentEvent event) {
    }
}
