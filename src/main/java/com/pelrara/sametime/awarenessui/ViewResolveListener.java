package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.commui.ResolveViewAdapter;
import com.pelrara.sametime.commui.ResolveViewEvent;
import com.pelrara.sametime.core.types.STUser;

/**
 * Adds each user the add dialog resolves to the model; groups are left out.
 */
class ViewResolveListener extends ResolveViewAdapter
{
	final AwarenessModel model;

	public void resolved(ResolveViewEvent event)
	{
		if (event.getResolved() instanceof STUser)
			model.addUsers(new STUser[] { (STUser) event.getResolved() });
	}

	ViewResolveListener(AwarenessModel model)
	{
		this.model = model;
	}
}
