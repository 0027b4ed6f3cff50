package com.pelrara.sametime.core.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * A DataInputStream over a byte array. loadMark reads the length of a block written between
 * NdrOutputStream.startMark and dumpMarks; skipMarks skips what is left unread of the innermost
 * loaded block.
 */
public class NdrInputStream extends DataInputStream {
	private Stack marks = new Stack();

	public NdrInputStream(byte[] data) {
		super(new ByteArrayInputStream(data));
	}

	public void loadMark() throws IOException {
		int length = readInt();
		marks.push(new Integer(in.available() - length));
	}

	public void skipMarks() throws IOException {
		int remainAtEnd = ((Integer) marks.pop()).intValue();
		skipBytes(in.available() - remainAtEnd);
	}
}
