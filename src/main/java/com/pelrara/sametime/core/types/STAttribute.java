package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * A key with a value of bytes. Wire layout: the key, then the value's length and bytes.
 */
public class STAttribute {
	protected int key;
	protected byte[] value;

	public STAttribute(int key, byte[] value) {
		this.key = key;
		this.value = value == null ? new byte[0] : value;
	}

	public STAttribute(NdrInputStream in) throws IOException {
		key = in.readInt();
		value = new byte[in.readInt()];
		in.readFully(value);
	}

	public int getKey() {
		return key;
	}

	public byte[] getValue() {
		return value;
	}

	/**
	 * withValue false writes the key alone.
	 */
	public void dump(NdrOutputStream out, boolean withValue) throws IOException {
		out.writeInt(key);
		if (withValue) {
			out.writeInt(value.length);
			out.write(value);
		}
	}
}
