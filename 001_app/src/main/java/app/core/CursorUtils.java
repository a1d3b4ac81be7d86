/*
 * Closes a Cursor and swallows any Exception from close, so a null cursor is ignored as well.
 */
package app.core;

import android.database.Cursor;

public final class CursorUtils {
	public static void closeQuietly(final Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception exception) {
			// ignored
		}
	}
}
