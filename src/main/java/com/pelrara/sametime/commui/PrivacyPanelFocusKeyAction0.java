/*
 * Binds a key that requests focus for options[0] of the owning PrivacyPanel, whose options array
 * must hold at least one entry.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class PrivacyPanelFocusKeyAction0 extends KeyAction {
   final PrivacyPanel panel;

   PrivacyPanelFocusKeyAction0(PrivacyPanel owner, int key) {
      super(key);
      this.panel = owner;
   }

   public void executeKeyMethod() {
      this.panel.options[0].requestFocus();
   }
}
