/*
 * Forwards both login-state callbacks to the owning AddDialog, loggedIn to onLoggedIn and
 * loggedOut to onLoggedOut, passing each LoginEvent through unchanged.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;

class AddDialogLoginListener implements LoginListener {
   final AddDialog dialog;

   AddDialogLoginListener(AddDialog owner) {
      this.dialog = owner;
   }

   public void loggedIn(LoginEvent event) {
      this.dialog.onLoggedIn(event);
   }

   public void loggedOut(LoginEvent event) {
      this.dialog.onLoggedOut(event);
   }
}
