package com.pelrara.sametime.core.util.connection;

import java.io.IOException;
import java.io.PipedInputStream;

/**
 * The 64 KB buffer lets a writer put that much into the pipe before it blocks waiting for the
 * reader.
 */
class LargeBufferPipedInputStream extends PipedInputStream {
final HybridPollingSender owner;

LargeBufferPipedInputStream(HybridPollingSender owner)
    throws IOException {
    this.owner = owner;
    // replaces the default pipe buffer with a 64 KB one
    buffer = new byte[65536];
}
}
