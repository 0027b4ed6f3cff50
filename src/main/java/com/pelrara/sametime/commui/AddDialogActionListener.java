/*
 * Forwards each action event unchanged to the owning AddDialog's own actionPerformed, keeping the
 * dialog's action handling in one method.
 */
package com.pelrara.sametime.commui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddDialogActionListener implements ActionListener {
   final AddDialog dialog;

   AddDialogActionListener(AddDialog owner) {
      this.dialog = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.dialog.actionPerformed(event);
   }
}
