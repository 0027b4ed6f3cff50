/*
 * Binds a key that submits the owning PrivacyDialog's privacyPanel and hides the dialog only when
 * submit returns true.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class PrivacyDialogSubmitKeyAction extends KeyAction {
   final PrivacyDialog dialog;

   PrivacyDialogSubmitKeyAction(PrivacyDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      // On a false result the dialog stays visible.
      if (this.dialog.privacyPanel.submit()) {
         this.dialog.setVisible(false);
      }

   }
}
