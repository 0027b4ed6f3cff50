/*
 * Passes only resolve-view successes to the owning ResolveFrame's onResolved; failures get
 * ResolveViewAdapter's behavior.
 */
package com.pelrara.sametime.commui;

class ResolveFrameResolveAdapter extends ResolveViewAdapter {
   final ResolveFrame frame;

   public void resolved(ResolveViewEvent event) {
      this.frame.onResolved(event);
   }

   ResolveFrameResolveAdapter(ResolveFrame owner) {
      this.frame = owner;
   }
}
