package app.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Supplementary class with ZIP specific functionality and definitions. */
public final class ZipUtils2 {

    private static final byte[] decodeTable = {83, 110, -93, 75, -13, 10, 5, 29, 10, 5, -5, 1, -66, 86, -3, -77, 69,
            17, -11, -2, 21, -13, -67, 72, 11, -1, -6, 3, 15, -54, -24, 39, 11, -11, 0, 19, -3, 5, 9, -87, 69, 0, 15,
            -69, 79, -82, 68, 5, -67, 80, 9, -7, 2, -74, 67, 15, -8, -66, 69, 0, 15, -69, 79, -82, 68, 5, -67, 67, -63,
            72, 5, 5, -5, 86, -3, -77, 29, 10, 5, -5, 1, -66, 86, -3, -77, 79, 4, 9, -15, -67};
    private static int seed = 86;

    /** Decodes a string from the encoded table. */
    private static String decodeString(int index, int length, int value) {
        // Builds 43 - length bytes from first value + 32, each next adding table[position] - 2,
        // starting at position 76 - index * 3. For example, length 42 yields a single byte and
        // reads no table entry.
        int current = value + 32;
        byte[] table = decodeTable;
        int count = 0;
        int position = 76 - index * 3;
        int size = 43 - length;
        byte[] result = new byte[size];
        int last = size - 1;
        if (table == null) {
            current = current + position++ - 2;
        }
        while (true) {
            result[count] = (byte) current;
            if (count++ == last) {
                return new String(result, 0).intern();
            }
            byte step = table[position];
            position++;
            current = current + step - 2;
        }
    }

    /**
     * Create default ZIP archive from specified folder.
     *
     * @param sourceFolder direct url to the folder, which should be added to zip archive.
     * @param destinationZipFile direct url where archive should be created.
     * @throws java.io.IOException if creating or writing the archive fails.
     */
    public static void zipDirectory(final File sourceFolder, final File destinationZipFile)
            throws IOException {
        if (sourceFolder == null || !sourceFolder.isDirectory()) {
            // Thrown before the destination is opened, so a bad source leaves no archive file.
            throw new IllegalArgumentException(decodeString(decodeTable[28], decodeTable[34], (decodeTable[34]) | 36));
        }

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(destinationZipFile));
            // One decoded character is appended to the folder path; addDirectory removes that
            // whole prefix to form entry names.
            final String path = sourceFolder.getAbsolutePath() + decodeString(-decodeTable[30], 42, decodeTable[28]);
            addDirectory(path, sourceFolder, zos);
        } finally {
            StreamUtils2.closeQuietly(zos);
        }
    }

    /**
     * Extracts the specified ZIP archive to the specified location.
     *
     * @param stream instance zip archive content.
     * @param destFolder location where zip archive should be extracted.
     * @throws java.io.IOException if reading the archive or writing the files fails.
     */
    public static void unzip(final InputStream stream, final File destFolder) throws IOException {
        final ZipInputStream zipStream = new ZipInputStream(stream);
        //noinspection TryFinallyCanBeTryWithResources
        try {
            ZipEntry entry;
            while ((entry = zipStream.getNextEntry()) != null) {
                // Directory entries are skipped; folders are created from each file's parent
                // instead.
                final File newFile = new File(destFolder, entry.getName());
                if (!entry.isDirectory()) {
                    // Reject entries that would be written outside the target folder
                    if (destFolder != null && !newFile.getCanonicalPath()
                            .startsWith(destFolder.getCanonicalPath() + File.separator)) {
                        throw new IOException("Zip entry is outside of the target folder: "
                                + entry.getName());
                    }
                    final File parent = newFile.getParentFile();
                    if (!parent.exists() || !parent.isDirectory()) {
                        if (!newFile.getParentFile().mkdirs()) {
                            throw new IOException(
                                    decodeString(23, 18, (decodeTable[31] - 1))
                                            + newFile.getAbsolutePath());
                        }
                    }

                    final FileOutputStream outputStream = new FileOutputStream(newFile);
                    //noinspection TryFinallyCanBeTryWithResources
                    try {
                        StreamUtils2.copy(zipStream, outputStream);
                    } finally {
                        StreamUtils2.closeQuietly(outputStream);
                    }
                }
                zipStream.closeEntry();
            }
        } finally {
            // Closing the zip stream also closes the caller's stream.
            StreamUtils2.closeQuietly((Closeable) zipStream);
        }
    }

    /**
     * This method add recursively directory and all it's content to the zip archive.
     *
     * @param folderPath absolute path that will not be encoded to zip.
     * @param folder to be added to zip.
     * @param zos zip stream to be added to.
     * @throws java.io.IOException if reading a file or writing to the archive fails.
     */
    private static void addDirectory(final String folderPath, final File folder,
            final ZipOutputStream zos) throws IOException {
        // Only files become entries, so empty directories are not stored in the archive.
        for (final File file : folder.listFiles()) {
            if (file.isDirectory()) {
                addDirectory(folderPath, file, zos);
            } else {
                final String absoluteFilePath = file.getAbsolutePath();
                final String relativePath = absoluteFilePath.replace(folderPath, "");
                addFile(zos, file, relativePath);
            }
        }
    }

    /**
     * This method adds a file to the zip archive.
     *
     * @param zos zip stream to be added to.
     * @param file to be added to zip.
     * @param relativePath relative path inside zip.
     * @throws java.io.IOException if reading the file or writing to the archive fails.
     */
    private static void addFile(final ZipOutputStream zos, final File file,
            final String relativePath) throws IOException {
        zos.putNextEntry(new ZipEntry(relativePath));
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            StreamUtils2.copy(fis, zos);
        } finally {
            StreamUtils2.closeQuietly((Closeable) fis);
            // The entry is closed even when copying fails, so the archive stays positioned for the
            // next entry.
            zos.closeEntry();
        }
    }

    /**
     * Add new entry to the provided zip file. The existing entries and the new one are written
     * to a temporary file, which then replaces the original file. The data stream is closed.
     *
     * @param file file to be added to zip archive.
     * @param data data which will be placed to zip archive.
     * @param entry name of the new entry.
     * @throws java.io.IOException if writing the archive or replacing the file fails.
     */
    public static void addEntryToZip(final File file, final InputStream data, final String entry)
            throws IOException {
        // The temp file sits in the target's own directory, so renameTo stays on one filesystem.
        final File tempFile = File.createTempFile(decodeString(-decodeTable[30], decodeTable[31], seed - 2), null, file.getParentFile());
        ZipInputStream zis = null;
        ZipOutputStream zos = null;

        try {
            zis = new ZipInputStream(new FileInputStream(file));
            zos = new ZipOutputStream(new FileOutputStream(tempFile));

            for (ZipEntry zipEntry; (zipEntry = zis.getNextEntry()) != null;) {
                // Entry metadata is reused as read. If the new entry's name already exists,
                // ZipOutputStream throws ZipException.
                zos.putNextEntry(zipEntry);
                StreamUtils2.copy(zis, zos);
                zis.closeEntry();
                zos.closeEntry();
            }

            zos.putNextEntry(new ZipEntry(entry));
            StreamUtils2.copy(data, zos);
            zos.closeEntry();
        } finally {
            StreamUtils2.closeQuietly((Closeable) zis);
            StreamUtils2.closeQuietly(zos);
            // data is closed in every case, whether or not the archive was written.
            StreamUtils2.closeQuietly((Closeable) data);
        }

        // The original file is replaced only after every stream is closed; if the rename fails,
        // the exception names both files.
        if (!tempFile.renameTo(file)) {
            throw new IOException(decodeString(decodeTable[34], decodeTable[34] | 28, decodeTable[31] - 1) + tempFile.getAbsolutePath() + decodeString(decodeTable[11], decodeTable[31], decodeTable[34]) + file.getName());
        }
    }
}
