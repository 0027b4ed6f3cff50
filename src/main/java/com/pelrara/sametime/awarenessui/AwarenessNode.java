package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.awareness.STWatchedUser;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.guiutils.tree.ModelNode;

import java.awt.Color;

/**
 * A user of the awareness list. The key is the user, an STWatchedUser with its status once the
 * server told one; offline users are drawn gray.
 */
public class AwarenessNode extends ModelNode
{
	public AwarenessNode(STUser user)
	{
		super(user, user.getName());
	}

	public boolean isOnline()
	{
		return key instanceof STWatchedUser
				&& !((STWatchedUser) key).getStatus().isStatus(STUserStatus.ST_USER_STATUS_OFFLINE);
	}

	protected Color getForeground()
	{
		return isOnline() ? super.getForeground() : Color.gray;
	}
}
