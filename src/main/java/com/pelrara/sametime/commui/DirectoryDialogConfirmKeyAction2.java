package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Second key binding that also confirms the owning directory dialog.
 */
class DirectoryDialogConfirmKeyAction2 extends KeyAction {
   final DirectoryDialog dialog;

   DirectoryDialogConfirmKeyAction2(DirectoryDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.confirm();
   }
}
