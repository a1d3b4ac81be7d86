/*
 * Stream helpers. closeQuietly swallows close failures, and copy moves data from an input to an
 * output in 16 KB chunks, rethrowing I/O errors unchecked through sneakyThrow. readBytes uses copy
 * to collect a whole stream into a byte array, and a private decoder supplies the message for the
 * null-stream error.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides utility methods for streams related operations.
 */
public final class StreamUtils2 {
  private static final byte[] encodedStrings = {70, -24, -107, -97, 12, -81, 31, 2, -27, 80, 9, -7, 2};
  private static int unusedCode = 170;

  // Decodes an obfuscated string constant from the table
  private static String decodeString(int lengthIndex, int offsetIndex, int seedIndex) {
    int i = 0;
    byte[] table = encodedStrings;
    int tableIndex = offsetIndex + 4;
    int value = seedIndex * 4 + 105;
    int length = 10 - lengthIndex * 3;
    byte[] result = new byte[length];
    int lastIndex = length - 1;
    if (table == null) {
      value = value + lastIndex - 2;
    }
    while (true) {
      tableIndex++;
      result[i] = (byte) value;
      if (i++ == lastIndex) {
        return new String(result, 0);
      }
      value = value + table[tableIndex] - 2;
    }
  }

  /**
   * Null is accepted and ignored, and any Exception from close is discarded, not only IOException.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    }
    catch (Exception ignored) {
    }
  }

  public static void copy(InputStream input, OutputStream output) {
    byte[] buffer = new byte[16384];

    int read;
    try {
      // The loop ends when read returns -1 at end of stream, and neither stream is flushed or
      // closed here.
      while ((read = input.read(buffer)) > 0) {
        output.write(buffer, 0, read);
      }
    }
    catch (IOException e) {
      // rethrown unchanged without declaring it
      throw StreamUtils2.<RuntimeException>sneakyThrow(e);
    }
  }

  /**
   * Read all bytes from input stream
   *
   * @param inputStream input stream to read from
   * @return bytes
   */
  public static byte[] readBytes(InputStream inputStream) {
    if (inputStream == null) {
      // Null is rejected up front instead of failing inside copy.
      throw new IllegalArgumentException(decodeString(0, -1, 0).intern());
    }
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    try {
      copy(inputStream, buffer);
      return buffer.toByteArray();
    }
    finally {
      // Closing a ByteArrayOutputStream has no effect, and the input stream is left open for the
      // caller.
      closeQuietly(buffer);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the checked exception propagates unchanged; the RuntimeException
    // return type only lets callers write throw in front of the call.
    throw (T) thrown;
  }

}
