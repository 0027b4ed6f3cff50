package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

/**
 * Second key binding that disposes the add dialog, releasing its window.
 */
class AddDialogDisposeKeyAction2 extends KeyAction {
   final AddDialog dialog;

   AddDialogDisposeKeyAction2(AddDialog owner, int key) {
      super(key);
      this.dialog = owner;
   }

   public void executeKeyMethod() {
      this.dialog.dispose();
   }
}
