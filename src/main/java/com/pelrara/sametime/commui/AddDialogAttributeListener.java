/*
 * Relays attribute removals and changes to the owning AddDialog's onAttrRemoved and onAttrChanged;
 * any other attribute callbacks keep whatever AttributeAdapter defines.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.awareness.AttributeAdapter;
import com.pelrara.sametime.awareness.AttributeEvent;

class AddDialogAttributeListener extends AttributeAdapter {
   final AddDialog dialog;

   AddDialogAttributeListener(AddDialog owner) {
      this.dialog = owner;
   }

   public void attrRemoved(AttributeEvent event) {
      this.dialog.onAttrRemoved(event);
   }

   public void attrChanged(AttributeEvent event) {
      this.dialog.onAttrChanged(event);
   }
}
