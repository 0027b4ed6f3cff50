package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * A request object.
 **/
class ResolveRequest {
	public void dump(NdrOutputStream out) throws IOException {
		// Layout inside the marked block: request id, name count, each name, then flags. names
		// must not be null.
		out.startMark();
		out.writeInt(requestId.intValue());
		out.writeInt(names.length);
		for (int index = 0; index < names.length; index++) {
			out.writeUTF(names[index]);
		}
		out.writeInt(flags);
		out.dumpMarks();
	}

	/**
	 * Constructor
	 * 
	 * @param requestId
	 *            The requestId for correlating request and response.
	 * @param names
	 *            The names to resolve.
	 * @param onlyUnique
	 *            If true, then only Resolve names where there is only one
	 *            option.
	 * @param exhaustiveLookup
	 *            If true, then every directory is searched.
	 * @param resolveUsers
	 *            If true, then Users are resolved.
	 * @param resolveGroups
	 *            If true, then Groups are resolved.
	 **/
	ResolveRequest(Integer requestId, String[] names, boolean onlyUnique, boolean exhaustiveLookup, boolean resolveUsers,
			boolean resolveGroups) {
		// The bits are onlyUnique 1, exhaustiveLookup 4, resolveUsers 8 and resolveGroups 0x10, and 2
		// is never set. For example, resolving users and groups gives 0x18.
		flags = 0;
		this.requestId = requestId;
		this.names = names;
		if (onlyUnique) {
			this.flags |= 1;
		}
		if (exhaustiveLookup) {
			this.flags |= 4;
		}
		if (resolveUsers) {
			this.flags |= 8;
		}
		if (resolveGroups) {
			this.flags |= 0x10;
		}
	}

	/**
	 * The requestId for correlating request and response.
	 **/
	Integer requestId;

	/**
	 * the names to resolve.
	 **/
	String[] names;

	/**
	 * Bit flags for the resolve options.
	 **/
	int flags;
}
