package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Second key binding that also cancels the owning directory dialog.
 */
class DirectoryDialogCancelKeyAction2 extends KeyAction {
   final DirectoryDialog dialog;

   DirectoryDialogCancelKeyAction2(DirectoryDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.cancel();
   }
}
