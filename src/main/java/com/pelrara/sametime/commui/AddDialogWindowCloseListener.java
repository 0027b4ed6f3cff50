/*
 * Disposes the owning AddDialog when the window it is registered on starts closing, the same end
 * the dispose key action reaches.
 */
package com.pelrara.sametime.commui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AddDialogWindowCloseListener extends WindowAdapter {
   final AddDialog dialog;

   AddDialogWindowCloseListener(AddDialog owner) {
      this.dialog = owner;
   }

   public void windowClosing(WindowEvent event) {
      this.dialog.dispose();
   }
}
