/*
 * Forwards each conference invitation received through the conference adapter to the owning
 * InvitationManager, passing every argument unchanged so the manager alone decides how to handle
 * it.
 */
package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.conf.ConfAdapter;
import com.pelrara.sametime.conf.ConfInfo;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUserInstance;

class InvitationManagerConfListener extends ConfAdapter
{
    /**
     * Set once at construction, so every conference callback reaches the same manager.
     */
    final InvitationManager manager;

    InvitationManagerConfListener(InvitationManager manager)
    {
        this.manager=manager;
    }

    public void invitedToConference(
            Integer confId,
            ConfInfo confInfo,
            STUserInstance inviter,
            EncLevel encryptionLevel,
            boolean requestToJoin,
            String invitationText)
    {
        manager.invitedToConference(confId,confInfo,inviter,encryptionLevel,requestToJoin,invitationText);
    }
}
