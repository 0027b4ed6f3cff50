package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * An attribute whose value can also be read as a UTF-8 string.
 */
public class STExtendedAttribute extends STAttribute {
	public STExtendedAttribute(int key, byte[] value) {
		super(key, value);
	}

	public STExtendedAttribute(NdrInputStream in) throws IOException {
		super(in);
	}

	public String getString() {
		try {
			return new String(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(value);
		}
	}
}
