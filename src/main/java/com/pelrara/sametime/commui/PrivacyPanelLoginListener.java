/*
 * Forwards both login-state callbacks to the owning PrivacyPanel, loggedIn to onLoggedIn and
 * loggedOut to onLoggedOut, passing each LoginEvent through unchanged.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;

class PrivacyPanelLoginListener implements LoginListener {
   final PrivacyPanel panel;

   PrivacyPanelLoginListener(PrivacyPanel owner) {
      this.panel = owner;
   }

   public void loggedIn(LoginEvent event) {
      this.panel.onLoggedIn(event);
   }

   public void loggedOut(LoginEvent event) {
      this.panel.onLoggedOut(event);
   }
}
