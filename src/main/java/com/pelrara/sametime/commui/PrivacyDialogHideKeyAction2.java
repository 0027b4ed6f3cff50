package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Second key binding that hides the privacy dialog without submitting.
 */
class PrivacyDialogHideKeyAction2 extends KeyAction {
   final PrivacyDialog dialog;

   PrivacyDialogHideKeyAction2(PrivacyDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.setVisible(false);
   }
}
