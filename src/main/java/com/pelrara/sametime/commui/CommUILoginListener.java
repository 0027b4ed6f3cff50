/*
 * Forwards login and logout notifications to the owning CommUIComp's onLoggedIn and onLoggedOut
 * handlers, passing each LoginEvent through without change.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;

class CommUILoginListener implements LoginListener {
   final CommUIComp comp;

   CommUILoginListener(CommUIComp owner) {
      this.comp = owner;
   }

   public void loggedIn(LoginEvent event) {
      this.comp.onLoggedIn(event);
   }

   public void loggedOut(LoginEvent event) {
      this.comp.onLoggedOut(event);
   }
}
