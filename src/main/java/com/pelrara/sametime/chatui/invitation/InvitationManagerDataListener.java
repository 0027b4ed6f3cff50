/*
 * Relays each incoming instant-message data event to InvitationManager.onDataReceived and leaves
 * all other im callbacks to the adapter.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.im.ImAdapter;
import com.pelrara.sametime.im.ImEvent;

class InvitationManagerDataListener extends ImAdapter
{
    final InvitationManager manager;

    InvitationManagerDataListener(InvitationManager manager)
    {
        this.manager=manager;
    }

    public void dataReceived(ImEvent ev)
    {
        manager.onDataReceived(ev);
    }
}
