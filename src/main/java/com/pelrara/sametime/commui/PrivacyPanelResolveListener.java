/*
 * Passes resolve-view successes to the owning PrivacyPanel's onResolved and failures to
 * onResolveFailed; it implements ResolveViewListener, so both receive ResolveViewEvents.
 */
package com.pelrara.sametime.commui;

class PrivacyPanelResolveListener implements ResolveViewListener {
   final PrivacyPanel panel;

   PrivacyPanelResolveListener(PrivacyPanel owner) {
      this.panel = owner;
   }

   public void resolved(ResolveViewEvent event) {
      this.panel.onResolved(event);
   }

   public void resolveFailed(ResolveViewEvent event) {
      this.panel.onResolveFailed(event);
   }
}
