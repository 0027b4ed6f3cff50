package com.pelrara.sametime.core.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * A DataOutputStream over a byte buffer. startMark opens a marked block and dumpMarks closes the
 * innermost one: the block is written behind its length (an int), so that a reader that does not
 * know its end can skip what it did not read (NdrInputStream.loadMark/skipMarks).
 */
public class NdrOutputStream extends DataOutputStream {
	private Stack marks = new Stack();

	public NdrOutputStream() {
		super(new ByteArrayOutputStream());
	}

	public byte[] toByteArray() {
		return ((ByteArrayOutputStream) out).toByteArray();
	}

	public void writeInt(Integer value) throws IOException {
		writeInt(value.intValue());
	}

	public void startMark() throws IOException {
		flush();
		marks.push(out);
		out = new ByteArrayOutputStream();
	}

	public void dumpMarks() throws IOException {
		flush();
		byte[] block = ((ByteArrayOutputStream) out).toByteArray();
		out = (java.io.OutputStream) marks.pop();
		written -= block.length;
		writeInt(block.length);
		write(block);
	}
}
