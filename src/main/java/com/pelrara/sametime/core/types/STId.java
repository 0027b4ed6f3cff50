package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * The id of a user, group or server within a community. Two ids are equal when both the id and
 * the community name are.
 */
public class STId {
	private String id;
	private String communityName;

	public STId(String id, String communityName) {
		this.id = id == null ? "" : id;
		this.communityName = communityName == null ? "" : communityName;
	}

	public String getId() {
		return id;
	}

	public String getCommunityName() {
		return communityName;
	}

	/**
	 * Wire layout: the id, then the community name.
	 */
	public void dump(NdrOutputStream out) throws IOException {
		out.writeUTF(id);
		out.writeUTF(communityName);
	}

	public boolean equals(Object obj) {
		return obj instanceof STId && id.equals(((STId) obj).id)
				&& communityName.equals(((STId) obj).communityName);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
