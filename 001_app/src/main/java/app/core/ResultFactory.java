package app.core;

import android.location.Location;

/**
 * Builds the answers of one command: done, a status code, a position or a photo.
 */
public interface ResultFactory {
    CommandResult createResult();

    CommandResult createStatusResult(int status);

    CommandResult createLocationResult(Location location);

    CommandResult createPhotoResult(byte[] photo, int index);
}
