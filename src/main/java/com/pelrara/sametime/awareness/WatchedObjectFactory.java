package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STServer;
import com.pelrara.sametime.core.types.STUser;

/**
 * A WatchedObjectFactory is responsible for constructing the correct
 * STWatchedObject for a specific STObject.
 *
 */
public class WatchedObjectFactory {

	/**
	 * Create an STWatchedObject for the supplied STObject.
	 *
	 * @param object the STObject to be used within an STWatchedObject
	 * @return The STWatchedObject that encapsulates the supplied STObject.
	 */
	public final STWatchedObject createWatchedObject(STObject object) {

		// typeOf yields 3 for an STGroup and -1 for anything unrecognised. Neither has a case
		// below, so both produce null.
		return createWatchedObjectOfType( typeOf(object), object.getId(), object.getName(), object.getDesc() );
	}

	/**
	 * Create an STWatchedObject of the supplied type with the supplied data.
	 *
	 * @param type the type of object to create (2 for a user, 8 for a server).
	 * @param id the STId that uniquely identifies the new STWatchedObject.
	 * @param name a name that will be associated with the new STWatchedObject.
	 * @param desc a description that will be associated with the new STWatchedObject.
	 * @return The STWatchedObject that was created, or null for any other type.
	 */
	public STWatchedObject createWatchedObjectOfType(int type, STId id, String name, String desc) {
		STWatchedObject watchedObject = null;
		// Only types 2 and 8 create an object. Every other value returns null.
		switch( type ) {
			case 2:
				watchedObject = new STWatchedUser(id, name, desc);
				break;
			case 8:
				watchedObject = new STWatchedServer(id, name, desc);
				break;
			}
		return(watchedObject);
	}

	/**
	 * Returns the type of the supplied STObject.
	 *
	 * @param object the STObject whose type is to be determined.
	 * @return The type of the supplied STObject, or -1 if unknown.
	 */
	public short typeOf(STObject object) {

		// Checks run in order, so an object matching more than one type gets the first match.
		// Anything else stays -1.
		int type = -1;
		if(object instanceof STUser) {
			type = 2;
		} else if (object instanceof STGroup) {
			type = 3;
		} else if (object instanceof STServer) {
			type = 8;
		}

		return((short)type);
	}
}
