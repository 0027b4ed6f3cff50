package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class PrivacyDialogSubmitKeyAction2 extends KeyAction {
   final PrivacyDialog dialog;

   PrivacyDialogSubmitKeyAction2(PrivacyDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   /**
    * Hides only if submit returns true; a failed submit leaves the dialog showing.
    */
   public void executeKeyMethod() {
      if (this.dialog.privacyPanel.submit()) {
         this.dialog.setVisible(false);
      }

   }
}
