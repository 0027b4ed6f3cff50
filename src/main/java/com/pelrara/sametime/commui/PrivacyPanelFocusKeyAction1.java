/*
 * Binds a key that requests focus for options[1] of the owning PrivacyPanel, whose options array
 * must hold at least two entries.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class PrivacyPanelFocusKeyAction1 extends KeyAction {
   final PrivacyPanel panel;

   PrivacyPanelFocusKeyAction1(PrivacyPanel owner, int key) {
      super(key);
      this.panel = owner;
   }

   public void executeKeyMethod() {
      this.panel.options[1].requestFocus();
   }
}
