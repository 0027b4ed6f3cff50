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
	 * @param fullyQualified
	 *            If true, then only fullyQualified names are resolved.
	 * @param onlyUsers
	 *            If true, then only Users are resolved. Groups need not apply.
	 * @param onlyGroups
	 *            If true, then only Groups are resolved. Users need not apply.
	 * @param unique
	 *            If true, then only Resolve names where there is only one
	 *            option.
	 **/
	ResolveRequest(Integer requestId, String[] names, boolean fullyQualified, boolean onlyUsers, boolean onlyGroups,
			boolean unique) {
		// The bits are fullyQualified 1, onlyUsers 4, onlyGroups 8 and unique 0x10, and 2 is never
		// set. For example, onlyGroups with unique gives 0x18.
		flags = 0;
		this.requestId = requestId;
		this.names = names;
		if (fullyQualified) {
			this.flags |= 1;
		}
		if (onlyUsers) {
			this.flags |= 4;
		}
		if (onlyGroups) {
			this.flags |= 8;
		}
		if (unique) {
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
