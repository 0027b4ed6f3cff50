/*
 * Passes resolve-view successes to the owning CommUIComp's onViewResolved and failures to
 * onViewResolveFailed, separate from its onResolved handlers for plain resolves.
 */
package com.pelrara.sametime.commui;

class CommUIResolveViewListener implements ResolveViewListener {
   final CommUIComp comp;

   CommUIResolveViewListener(CommUIComp owner) {
      this.comp = owner;
   }

   public void resolved(ResolveViewEvent event) {
      this.comp.onViewResolved(event);
   }

   public void resolveFailed(ResolveViewEvent event) {
      this.comp.onViewResolveFailed(event);
   }
}
