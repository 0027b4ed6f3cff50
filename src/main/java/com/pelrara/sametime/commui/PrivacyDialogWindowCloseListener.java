/*
 * Hides the owning PrivacyDialog when its window starts closing, without disposing it or
 * submitting the privacy panel.
 */
package com.pelrara.sametime.commui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PrivacyDialogWindowCloseListener extends WindowAdapter {
   final PrivacyDialog dialog;

   PrivacyDialogWindowCloseListener(PrivacyDialog owner) {
      this.dialog = owner;
   }

   public void windowClosing(WindowEvent event) {
      this.dialog.setVisible(false);
   }
}
