package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SerializedFile can read object graph from file and store changes to the item object and its members
 */
public final class SerializedFile {
  private static final byte[] encodedStrings = {110, 60, 52, -112, -39, 38, 28};
  private static int unusedCode = 34;

  /**
   * Attempts to read file using given stream handler
   * @param file to read from
   * @param streamHandler stream handler to read from file
   * @return true if no errors happened
   */
  public static boolean readFile(File file, StreamHandler streamHandler) {
    // The staging path beside the target is where writeFile writes first. It is read instead of
    // the target only when the target is empty or missing and the staging file has content.
    File tempFile = new File(file.getAbsolutePath() + decodeString(0, 0, 0).intern());
    if (file.length() == 0 && tempFile.exists() && tempFile.length() > 0) {
      file = tempFile;
    }

    // A missing file returns false without calling the handler.
    if (file.exists()) {
      FileInputStream fin = null;
      try {
        fin = new FileInputStream(file);
        streamHandler.readFrom(fin);
        // True means only that readFrom threw no IOException. It does not mean a value was
        // produced.
        return true;
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      finally {
        if (fin != null) {
          try {
            fin.close();
          }
          catch (IOException e) {
            // ignore close exception;
          }
        }
      }
    }
    return false;
  }

  /**
   * Attempts to read serializable object from given file.
   * In case of errors this method returns null.
   *
   * @param file from which object will be loaded
   * @param <T>  type of the expected object
   * @return object instance or null
   */
  public static <T extends Serializable> T readObject(File file) {
    // A fresh holder holds null, so a read that yields no object also returns null.
    SerializableHolder<T> tempHolder = new SerializableHolder<>();
    if (readFile(file, tempHolder)) {
      return tempHolder.getValue();
    }
    return null;
  }

  // Decodes an obfuscated string constant from the table
  private static String decodeString(int offsetIndex, int lengthIndex, int seedIndex) {
    // Each output byte after the first is the previous byte minus a table byte plus 31. The length
    // is lengthIndex*3+4, so index 0 gives 4 bytes.
    int value = 46 - seedIndex * 2;
    int tableIndex = 4 - offsetIndex * 2;
    int length = lengthIndex * 3 + 4;
    byte[] table = encodedStrings;
    int i = 0;
    byte[] result = new byte[length];
    int lastIndex = length - 1;
    if (table == null) {
      value = value + -tableIndex++ + 31;
    }
    while (true) {
      result[i] = (byte) value;
      if (i == lastIndex) {
        // With hibyte 0, each char is just the byte read as 0..255.
        return new String(result, 0);
      }
      i++;
      byte b = table[tableIndex];
      tableIndex++;
      value = value + -b + 31;
    }
  }

  /**
   * Writes given serializable object to given file
   *
   * @param file   output file
   * @param object object to save to file
   * @param <T>    type of object
   * @return true if object saved to file w/o errors
   */
  public static <T extends Serializable> boolean writeObject(File file, T object) {
    return writeFile(file, new SerializableHolder<>(object));
  }

  /**
   * Writes through the handler to the staging file, then moves it over the target. Returns false
   * if writing, flushing or closing fails, or if the old target can't be deleted.
   */
  public static boolean writeFile(File file, StreamHandler streamHandler) {
    File tempFile = new File(file.getAbsolutePath() + decodeString(0, 0, 0).intern());
    // First write the object graph to a temporary file. readFile falls back to it when the real file is empty
    boolean stored = false;
    FileOutputStream fout = null;
    try {
      fout = new FileOutputStream(tempFile);
      streamHandler.writeTo(fout);
      stored = true;
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      if (fout != null) {
        try {
          // If flush or close fails, stored is cleared so a possibly partial staging file never
          // replaces the target.
          fout.flush();
          fout.close();
        }
        catch (IOException e) {
          // data may not have been written completely
          stored = false;
        }
      }
    }
    if (!stored) {
      return false;
    }

    // if temp file is not zero size, move it to real file
    if (tempFile.length() > 0) {
      if (file.exists() && !file.delete()) {
        // if existing file can't be removed, return error
        return false;
      }
      // The rename result is not checked. If the move does not happen, the target is already gone,
      // so readFile sees length 0 and reads the staging file.
      tempFile.renameTo(file);
    }
    return true;
  }

  /**
   * Does the real reading and writing. Any IOException it throws turns into a false result.
   */
  public interface StreamHandler {
    void readFrom(FileInputStream fin) throws IOException;
    void writeTo(FileOutputStream fout) throws IOException;
  }

  /**
   * Adapts a single Serializable value to StreamHandler.
   */
  static class SerializableHolder<T extends Serializable> implements StreamHandler {
    private T value;

    SerializableHolder() {
    }

    SerializableHolder(T value) {
      this.value = value;
    }

    T getValue() {
      return value;
    }

    public void readFrom(FileInputStream fin) throws IOException {
      ObjectInputStream in = new ObjectInputStream(fin);
      try {
        //noinspection unchecked
        value = (T)in.readObject();
      }
      catch (ClassNotFoundException e) {
        // The value stays as it was, null for a fresh holder, and readFile still reports success.
        e.printStackTrace();
      }
      in.close();
    }

    public void writeTo(FileOutputStream fout) throws IOException {
      ObjectOutputStream out = new ObjectOutputStream(fout);
      out.writeObject(value);
      fout.getFD().sync();
      out.close();
    }
  }
}
