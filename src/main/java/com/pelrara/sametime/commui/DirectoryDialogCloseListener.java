/*
 * Hides and then disposes the owning DirectoryDialog when its window starts closing; hiding first
 * takes it off screen before its resources are released.
 */
package com.pelrara.sametime.commui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DirectoryDialogCloseListener extends WindowAdapter {
   final DirectoryDialog dialog;

   DirectoryDialogCloseListener(DirectoryDialog owner) {
      this.dialog = owner;
   }

   public void windowClosing(WindowEvent event) {
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
