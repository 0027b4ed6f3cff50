/*
 * Forwards closing and closed events from the window it is registered on to the owning
 * PrivacyPanel's onWindowClosing and onWindowClosed; other window events are ignored.
 */
package com.pelrara.sametime.commui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PrivacyPanelWindowListener extends WindowAdapter {
   final PrivacyPanel panel;

   PrivacyPanelWindowListener(PrivacyPanel owner) {
      this.panel = owner;
   }

   public void windowClosing(WindowEvent event) {
      this.panel.onWindowClosing(event);
   }

   public void windowClosed(WindowEvent event) {
      this.panel.onWindowClosed(event);
   }
}
