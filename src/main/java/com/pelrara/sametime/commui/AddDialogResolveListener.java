/*
 * Relays the three outcomes of a resolve to the owning AddDialog: a success to onResolved, a
 * conflict to onResolveConflict and a failure to onResolveFailed, passing each event unchanged.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.lookup.ResolveEvent;
import com.pelrara.sametime.lookup.ResolveListener;

class AddDialogResolveListener implements ResolveListener {
   final AddDialog dialog;

   AddDialogResolveListener(AddDialog owner) {
      this.dialog = owner;
   }

   public void resolved(ResolveEvent event) {
      this.dialog.onResolved(event);
   }

   public void resolveConflict(ResolveEvent event) {
      this.dialog.onResolveConflict(event);
   }

   public void resolveFailed(ResolveEvent event) {
      this.dialog.onResolveFailed(event);
   }
}
