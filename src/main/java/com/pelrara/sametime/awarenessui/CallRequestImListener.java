package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.im.ImAdapter;
import com.pelrara.sametime.im.ImEvent;

/**
 * Sends the prepared call-request text once the IM opens. A failure is only logged, with its
 * reason in hex, and is not retried.
 */
class CallRequestImListener extends ImAdapter 
{
	private final String message;	
	final ChatController controller;
		
	public void imOpened(ImEvent imevent)
	{
		Debug.println(3, "Sending Start A phone Call: " + message);
		imevent.getIm().sendText(true, message);
	}
		
	public void openImFailed(ImEvent imevent)
	{
			Debug.println(3, "Failed to open Im to Start A phone Call service, Reason: " + Integer.toHexString(imevent.getReason()));
	}
		
	CallRequestImListener(ChatController chatcontroller, String s)
	{
		controller = chatcontroller;	 
		message = s;
	}
}
