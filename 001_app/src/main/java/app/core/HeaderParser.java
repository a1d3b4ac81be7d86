package app.core;

import java.nio.ByteBuffer;

public final class HeaderParser {
    public static final int SIZE = 24;
    /**
     * 24 / 4 = 6 int fields.
     */
    public static final int FIELDS = SIZE / 4;
    /**
     * Reads from the buffer's current position in the caller's byte order. Version 1 returns 24.
     * Any other version reads 4 bytes, returns 0 and leaves the other fields unchanged.
     */
    public static int parse(Messages.Header destHeader, ByteBuffer source) {
        int size = 0;

        destHeader.version = source.getInt();

        if (destHeader.version == 1) {
            destHeader.type = source.getInt();
            destHeader.code = source.getInt();
            destHeader.compressed = source.getInt() != 0;
            destHeader.sequence = source.getInt();
            destHeader.dataLength = source.getInt();
            size = SIZE;
        }

        return size;
    }
}
