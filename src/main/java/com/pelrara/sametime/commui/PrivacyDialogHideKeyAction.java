/*
 * Binds a key, passed to KeyAction, that hides the owning PrivacyDialog without submitting, unlike
 * the submit key action.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class PrivacyDialogHideKeyAction extends KeyAction {
   final PrivacyDialog dialog;

   PrivacyDialogHideKeyAction(PrivacyDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.setVisible(false);
   }
}
