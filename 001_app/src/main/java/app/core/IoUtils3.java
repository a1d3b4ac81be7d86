/*
 * Closes a Closeable and ignores any IOException it throws; a null argument is skipped.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils3 {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
