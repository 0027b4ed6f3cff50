package com.pelrara.sametime.lookup;

/**
 * Empty ResolveListener; subclasses override only what they need.
 */
public abstract class ResolveAdapter implements ResolveListener {

    public void resolveFailed(ResolveEvent resolveevent) {
    }

    public void resolved(ResolveEvent resolveevent) {
    }

    public void resolveConflict(ResolveEvent resolveevent) {
    }
}
