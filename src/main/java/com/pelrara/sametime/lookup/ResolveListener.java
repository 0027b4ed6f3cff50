package com.pelrara.sametime.lookup;

import java.util.EventListener;

/**
 * Told once per name result from a Resolver: resolved, failed, or ambiguous with several matches.
 */
public interface ResolveListener extends EventListener {

    public abstract void resolved(ResolveEvent event);

    public abstract void resolveFailed(ResolveEvent event);

    public abstract void resolveConflict(ResolveEvent event);
}
