/*
 * Relays a resolve's three outcomes to the owning CommUIComp: success to onResolved, conflict to
 * onResolveConflict, failure to onResolveFailed; unlike the resolve-view listener it also reports
 * conflicts.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.lookup.ResolveEvent;
import com.pelrara.sametime.lookup.ResolveListener;

class CommUIResolveListener implements ResolveListener {
   final CommUIComp comp;

   CommUIResolveListener(CommUIComp owner) {
      this.comp = owner;
   }

   public void resolved(ResolveEvent event) {
      this.comp.onResolved(event);
   }

   public void resolveConflict(ResolveEvent event) {
      this.comp.onResolveConflict(event);
   }

   public void resolveFailed(ResolveEvent event) {
      this.comp.onResolveFailed(event);
   }
}
