/*
 * Only hides the owning GroupContentDialog when its window starts closing, without disposing it,
 * so the same dialog object can be shown again.
 */
package com.pelrara.sametime.commui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GroupContentDialogWindowCloseListener extends WindowAdapter {
   final GroupContentDialog dialog;

   GroupContentDialogWindowCloseListener(GroupContentDialog owner) {
      this.dialog = owner;
   }

   public void windowClosing(WindowEvent event) {
      this.dialog.setVisible(false);
   }
}
