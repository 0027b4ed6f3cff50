/*
 * Binds a key, passed to the KeyAction superclass, so that executing it calls removeMember on the
 * owning PrivacyPanel.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class PrivacyPanelRemoveKeyAction extends KeyAction {
   final PrivacyPanel panel;

   PrivacyPanelRemoveKeyAction(PrivacyPanel owner, int key) {
      super(key);
      this.panel = owner;
   }

   public void executeKeyMethod() {
      this.panel.removeMember();
   }
}
