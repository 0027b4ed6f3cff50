/*
 * Passes group-content query results to the owning AddDialog's onGroupContentQueried; other
 * GroupContentAdapter callbacks are left as the adapter defines them.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.lookup.GroupContentAdapter;
import com.pelrara.sametime.lookup.GroupContentEvent;

class AddDialogGroupContentListener extends GroupContentAdapter {
   final AddDialog dialog;

   AddDialogGroupContentListener(AddDialog owner) {
      this.dialog = owner;
   }

   public void groupContentQueried(GroupContentEvent event) {
      this.dialog.onGroupContentQueried(event);
   }
}
