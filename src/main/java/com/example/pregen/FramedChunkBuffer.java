package com.example.pregen;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Collects one chunk's compressed body behind room for its region-file frame header: a four-byte
 * length and the compression byte.
 */
final class FramedChunkBuffer extends ByteArrayOutputStream {
    FramedChunkBuffer(int compressionId) {
        super(8192);
        write(0);
        write(0);
        write(0);
        write(0);
        write(compressionId);
    }

    /** The frame as a region file stores it; the length counts the compression byte and the body. */
    ByteBuffer frame() {
        ByteBuffer frame = ByteBuffer.wrap(buf, 0, count);
        frame.putInt(0, count - 4);
        return frame;
    }
}
