/*
 * Binds a key, passed to the KeyAction superclass, so that executing it calls search on the owning
 * DirectoryDialog.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class DirectoryDialogSearchKeyAction extends KeyAction {
   final DirectoryDialog dialog;

   DirectoryDialogSearchKeyAction(DirectoryDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.search();
   }
}
