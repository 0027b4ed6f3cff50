/*
 * Installs the agent with elevated permissions. install stores the name and passes this Runnable
 * to UtilLibrary.runWithPermissions, then rethrows any IOException that run recorded.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.UtilLibrary;

import java.io.IOException;

class AgentInstaller implements Runnable {	
	IOException failure = null;
	String appName;
	
	public void run() {
		try {
			AgentLink.installAgent(appName);
		} catch (IOException e) {
			// Kept rather than thrown, because run cannot throw checked exceptions; install
			// rethrows it.
			failure = e;
		}
	}
	
	public void install(String appName) throws IOException {
        this.appName = appName;
		UtilLibrary.runWithPermissions(new String[] { "30Capabilities",
			"UniversalFileAccess" }, this);
		
		if (failure != null) {
			Debug.println("----------install: exception");
			Debug.printException(4, "Exception on installing agent:", failure);
			throw failure;
        }
	}	
	
}
