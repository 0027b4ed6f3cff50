/*
 * Binds a key, passed to the KeyAction superclass, so that executing it calls browseDirectory on
 * the owning AddDialog.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class AddDialogBrowseKeyAction extends KeyAction {
   final AddDialog dialog;

   AddDialogBrowseKeyAction(AddDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.browseDirectory();
   }
}
