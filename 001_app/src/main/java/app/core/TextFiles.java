/*
 * Reads and writes whole text files in the platform default charset. Every stream opened here ends
 * up in closeQuietly, which reports a failed close as false instead of throwing.
 */
package app.core;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class TextFiles {
	private static String readStream(final InputStream inputStream) throws IOException {
		try {
			// available() sizes the buffer; on a FileInputStream it normally equals the remaining
			// file length, so a 10-byte file gives a 10-byte array.
			final byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			// Closing again in finally is harmless, because closeQuietly ignores the outcome of a
			// second close.
			inputStream.close();
			return new String(bytes, Charset.defaultCharset());
		} finally {
			TextFiles.closeQuietly(inputStream);
		}
	}

	public static String readFile(final String filePath) throws IOException {
		return readStream(new FileInputStream(filePath));
	}

	public static void writeFile(final String content, final String filePath) throws IOException {
		BufferedWriter writer = null;
		try {
			final File file = new File(filePath);
			// Deleting first means the appending stream opened next starts from an empty file, so
			// old content is replaced rather than extended.
			if (file.exists()) {
				file.delete();
			}
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(filePath), true), Charset.defaultCharset()));
			writer.write(content);
			writer.flush();
		} finally {
			TextFiles.closeQuietly(writer);
		}
	}

	public static boolean closeQuietly(final Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
