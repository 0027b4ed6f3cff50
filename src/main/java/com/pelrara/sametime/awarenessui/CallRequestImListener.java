/*
 * Once an IM opens, sends the stored message text through it and logs a debug trace; if the IM
 * fails to open, it only logs the failure reason as hex.
 */
package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.im.ImAdapter;
import com.pelrara.sametime.im.ImEvent;

class CallRequestImListener extends ImAdapter 
{
	private final String message;	
	final ChatController controller;
		
	public void imOpened(ImEvent event)
	{
		Debug.println(3, "Sending Start A phone Call: " + message);
		// The text can only go out after the IM has opened, so sending happens in this callback
		// rather than at construction.
		event.getIm().sendText(true, message);
	}
		
	public void openImFailed(ImEvent event)
	{
			Debug.println(3, "Failed to open Im to Start A phone Call service, Reason: " + Integer.toHexString(event.getReason()));
	}
		
	CallRequestImListener(ChatController controller, String message)
	{
		this.controller = controller;	 
		this.message = message;
	}
}
