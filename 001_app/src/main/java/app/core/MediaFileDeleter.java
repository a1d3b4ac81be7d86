package app.core;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Deletes a file and its entry in the media store, so galleries and players stop listing it.
 */
final class MediaFileDeleter {
    private MediaFileDeleter() {
    }

    static boolean deleteFile(Context context, File file) {
        boolean deleted = file.delete();
        if (deleted && !file.isDirectory()) {
            try {
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            } catch (RuntimeException ignored) {
                // No media store here: the file itself is gone.
            }
        }
        return deleted;
    }
}
