/*
 * Routes key presses and releases on the component it is attached to into the owning AddDialog's
 * onKeyPressed and onKeyReleased; typed keys are not forwarded.
 */
package com.pelrara.sametime.commui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AddDialogKeyListener extends KeyAdapter {
   final AddDialog dialog;

   AddDialogKeyListener(AddDialog owner) {
      this.dialog = owner;
   }

   public void keyPressed(KeyEvent event) {
      this.dialog.onKeyPressed(event);
   }

   public void keyReleased(KeyEvent event) {
      this.dialog.onKeyReleased(event);
   }
}
