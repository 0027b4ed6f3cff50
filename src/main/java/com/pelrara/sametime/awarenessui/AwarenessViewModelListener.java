/*
 * Forwards each awareness view event from the model listener interface straight to the
 * AwarenessView it was built with.
 */
package com.pelrara.sametime.awarenessui;

class AwarenessViewModelListener implements AwarenessModelListener
{
	final AwarenessView view;

	public void processAwarenessViewEvent(AwarenessViewEvent event)
	{
		view.processAwarenessViewEvent(event);
	}

	AwarenessViewModelListener(AwarenessView view)
	{
		this.view = view;
	}
}
