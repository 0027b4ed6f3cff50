/*
 * Forwards each action event unchanged to the owning PrivacyDialog's onAction, keeping the
 * dialog's action handling in one method.
 */
package com.pelrara.sametime.commui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrivacyDialogActionListener implements ActionListener {
   final PrivacyDialog dialog;

   PrivacyDialogActionListener(PrivacyDialog owner) {
      this.dialog = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.dialog.onAction(event);
   }
}
