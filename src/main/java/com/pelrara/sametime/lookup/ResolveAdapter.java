package com.pelrara.sametime.lookup;

/**
 * Empty versions of the three ResolveListener callbacks, for subclasses that handle only some
 * outcomes.
 */
public abstract class ResolveAdapter implements ResolveListener {

    public void resolveFailed(ResolveEvent event) {
    }

    public void resolved(ResolveEvent event) {
    }

    public void resolveConflict(ResolveEvent event) {
    }
}
