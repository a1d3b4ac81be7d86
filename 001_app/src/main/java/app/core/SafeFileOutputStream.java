package app.core;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** File output stream that syncs written data to the storage device on flush and close. */
public final class SafeFileOutputStream extends FileOutputStream {

    /**
    * Convenience constructor for file output stream.
    *
    * @param file target file for writing information
    * @throws java.io.FileNotFoundException if target file could not be created or opened
    */
    public SafeFileOutputStream(final File file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public void close() throws IOException {
        final FileDescriptor fd = getFD();
        if (fd.valid()) {
            // Synced before super.close because the descriptor is unusable afterwards. The valid()
            // check skips the sync on a second close.
            fd.sync();
        }
        super.close();
    }

    @Override
    public void flush() throws IOException {
        super.flush();
        // Every flush forces data to the device, so frequent flushes are costly.
        getFD().sync();
    }
}
