/*
 * Returns keyboard focus to the owning PrivacyPanel's focusTarget once a UbqDialog closes,
 * whatever button or checked state it reports.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.misc.UbqDialog;
import com.pelrara.sametime.guiutils.misc.UbqDialogListener;

class PrivacyPanelUbqDialogListener implements UbqDialogListener {
   final PrivacyPanel panel;

   PrivacyPanelUbqDialogListener(PrivacyPanel owner) {
      this.panel = owner;
   }

   public void ubqDialogClosed(UbqDialog dialog, int button, boolean checked) {
      // Unregistering makes this a one-shot listener for that dialog.
      dialog.removeListener(this);
      this.panel.focusTarget.requestFocus();
   }
}
