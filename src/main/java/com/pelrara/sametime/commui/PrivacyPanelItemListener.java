/*
 * Forwards each item-state change to the owning PrivacyPanel's onItemStateChanged, passing the
 * ItemEvent through unchanged.
 */
package com.pelrara.sametime.commui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrivacyPanelItemListener implements ItemListener {
   final PrivacyPanel panel;

   PrivacyPanelItemListener(PrivacyPanel owner) {
      this.panel = owner;
   }

   public void itemStateChanged(ItemEvent event) {
      this.panel.onItemStateChanged(event);
   }
}
