package com.pelrara.sametime.commui;

/**
 * Empty ResolveViewListener; subclasses override only what they need.
 */
public abstract class ResolveViewAdapter implements ResolveViewListener {
   public void resolved(ResolveViewEvent event) {
   }

   public void resolveFailed(ResolveViewEvent event) {
   }
}
