/*
 * Binds a key, passed to the KeyAction superclass, so that executing it calls addMember on the
 * owning PrivacyPanel.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.guiutils.accessibility.KeyAction;

class PrivacyPanelAddKeyAction extends KeyAction {
   final PrivacyPanel panel;

   PrivacyPanelAddKeyAction(PrivacyPanel owner, int key) {
      super(key);
      this.panel = owner;
   }

   public void executeKeyMethod() {
      this.panel.addMember();
   }
}
