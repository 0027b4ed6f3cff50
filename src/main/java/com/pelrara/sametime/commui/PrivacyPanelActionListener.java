/*
 * Forwards each action event unchanged to the owning PrivacyPanel's onAction, so the panel handles
 * its action sources in one method.
 */
package com.pelrara.sametime.commui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrivacyPanelActionListener implements ActionListener {
   final PrivacyPanel panel;

   PrivacyPanelActionListener(PrivacyPanel owner) {
      this.panel = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.panel.onAction(event);
   }
}
