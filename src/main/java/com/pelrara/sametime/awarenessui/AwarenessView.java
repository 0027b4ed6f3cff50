package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.tree.ModelNode;
import com.pelrara.sametime.guiutils.tree.McTitleView;

/**
 * The awareness list on screen: one AwarenessNode for each user of the model.
 */
public class AwarenessView extends McTitleView
{
	public AwarenessView(AwarenessModel model)
	{
		model.addModelListener(new AwarenessViewModelListener(this));
	}

	/**
	 * Adds and removes nodes, and gives a node the user holding its new status.
	 */
	public void processAwarenessViewEvent(AwarenessViewEvent event)
	{
		STUser[] users = event.getUsers();
		for (int i = 0; i < users.length; i++)
		{
			ModelNode node = findNode(users[i]);
			switch (event.getId())
			{
				case AwarenessViewEvent.USERS_ADDED:
					if (node == null)
						addNode(new AwarenessNode(users[i]));
					break;
				case AwarenessViewEvent.USERS_REMOVED:
					if (node != null)
						removeNode(node);
					break;
				case AwarenessViewEvent.STATUS_CHANGED:
					if (node != null)
						node.setKey(users[i]);
					break;
			}
		}
		repaint();
	}
}
