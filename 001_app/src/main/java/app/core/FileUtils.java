/*
 * Static file-system helpers with no shared state. The delete helpers walk directory trees
 * depth-first. The write helpers either check free space before creating a file or force data to
 * disk before closing.
 */
package app.core;

import android.text.TextUtils;

import com.dorrarex.components.io.NotEnoughDiskSpaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
	public static void deleteDirectory(final String path) {
		if (!TextUtils.isEmpty(path)) {
			deleteRecursive(new File(path));
		}
	}

	public static File createFile(final File parentDirectory, final String fileName, final long fileSize, final boolean removeExisting) throws IOException {
		if (!parentDirectory.exists()) {
			parentDirectory.mkdirs();
		}
		// Requires the file size plus a margin of 5 * 0x100000 = 5,242,880 bytes of usable space.
		// For example, a 1 MiB file needs 6 MiB free.
		if (parentDirectory.getUsableSpace() < fileSize + (5 * 0x100000L)) {
			throw new NotEnoughDiskSpaceException();
		}
		final File file = new File(parentDirectory, fileName);
		// Without removeExisting, an existing file is kept as is, because createNewFile leaves it
		// untouched.
		if (removeExisting && file.exists()) {
			file.delete();
		}
		file.createNewFile();
		return file;
	}

	public static String getFileName(final String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		final int index = path.lastIndexOf('/');
		// Returns the text after the last '/', or null when there is no slash or the path ends
		// with one. For example, "a/b.txt" gives "b.txt", while "a/" and "b.txt" both give null.
		return ((index != -1) && (path.length() > index + 1)) ? path.substring(index + 1) : null;
	}

	public static void deleteRecursive(final File file) {
		if (file.exists()) {
			// Children are removed first because File.delete fails on a directory that is not
			// empty.
			for (final File childFile : file.listFiles()) {
				if (childFile.isDirectory()) {
					deleteRecursive(childFile);
				} else {
					childFile.delete();
				}
			}
			file.delete();
		}
	}

	public static void copyFile(final File sourceFile, final File targetFile) throws FileNotFoundException {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(sourceFile);
			outputStream = new FileOutputStream(targetFile);
			StreamUtils2.copy(inputStream, outputStream);
		} finally {
			// Both streams are closed in finally, whichever of the open or copy steps threw.
			IoUtils2.closeQuietly(inputStream);
			IoUtils2.closeQuietly(outputStream);
		}
	}

	public static void syncAndClose(final FileOutputStream outputStream) {
		if (outputStream != null) {
			try {
				// sync forces buffered data to the storage device before closing. An IOException
				// from either step is dropped, and a failed sync also skips the close.
				outputStream.getFD().sync();
				outputStream.close();
			} catch (IOException e) {
				// no op
			}
		}
	}

	public static void writeBytes(final byte[] content, final File targetFile) throws IOException {
		// append false truncates any earlier content, so the file ends up holding exactly the
		// given bytes.
		final FileOutputStream outputStream = new FileOutputStream(targetFile, false);
		try {
			outputStream.write(content);
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}
}
