package com.pelrara.sametime.commui;

import java.util.EventListener;

/**
 * Hears what a ResolveView resolved: one user or group, or a name that matched none.
 */
public interface ResolveViewListener extends EventListener {
   void resolved(ResolveViewEvent event);

   void resolveFailed(ResolveViewEvent event);
}
