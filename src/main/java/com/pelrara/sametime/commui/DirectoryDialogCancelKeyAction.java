/*
 * Binds a key, passed to the KeyAction superclass, so that executing it calls cancel on the owning
 * DirectoryDialog.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class DirectoryDialogCancelKeyAction extends KeyAction {
   final DirectoryDialog dialog;

   DirectoryDialogCancelKeyAction(DirectoryDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.cancel();
   }
}
