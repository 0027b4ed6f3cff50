/*
 * Binds a key, passed to KeyAction, so executing it disposes the owning AddDialog, the same step
 * its window-close listener takes.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class AddDialogDisposeKeyAction extends KeyAction {
   final AddDialog dialog;

   AddDialogDisposeKeyAction(AddDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.dispose();
   }
}
