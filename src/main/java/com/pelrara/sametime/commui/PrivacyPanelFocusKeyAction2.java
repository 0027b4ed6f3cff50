/*
 * Binds a key that requests focus for options[2] of the owning PrivacyPanel, whose options array
 * must hold at least three entries.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class PrivacyPanelFocusKeyAction2 extends KeyAction {
   final PrivacyPanel panel;

   PrivacyPanelFocusKeyAction2(PrivacyPanel owner, int key) {
      super(key);
      this.panel = owner;
   }

   public void executeKeyMethod() {
      this.panel.options[2].requestFocus();
   }
}
