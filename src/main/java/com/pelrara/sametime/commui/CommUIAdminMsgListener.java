/*
 * Hands each admin message event to the owning CommUIComp's onAdminMsgReceived, passing the
 * AdminMsgEvent through without change.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.community.AdminMsgEvent;
import com.pelrara.sametime.community.AdminMsgListener;

class CommUIAdminMsgListener implements AdminMsgListener {
   final CommUIComp comp;

   CommUIAdminMsgListener(CommUIComp owner) {
      this.comp = owner;
   }

   public void adminMsgReceived(AdminMsgEvent event) {
      this.comp.onAdminMsgReceived(event);
   }
}
