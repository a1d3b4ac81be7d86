package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class ObjectSerializer {

    /**
     * This method, serializes the given object
     *
     * @param object the object to serialize
     * @return a byte array serialized value for the given object
     */
    public static byte[] serialize(final Serializable object) {
        // Stays null when writing fails, for example on a non-serializable object in the graph, so
        // callers must handle a null result.
        byte[] result = null;
        final ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        ObjectOutputStream o_out = null;
        try {
            o_out = new ObjectOutputStream(b_out);
            o_out.writeObject(object);
            // ObjectOutputStream buffers internally. Without the flush, toByteArray could miss
            // trailing bytes.
            o_out.flush();
            result = b_out.toByteArray();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils3.closeQuietly(o_out);
            IoUtils3.closeQuietly(b_out);
        }

        return result;
    }
}
