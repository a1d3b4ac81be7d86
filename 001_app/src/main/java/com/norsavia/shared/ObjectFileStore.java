package com.norsavia.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one serialized object per file (the bases index, the data-wipe folder list).
 */
public final class ObjectFileStore {
    private ObjectFileStore() {
    }

    /** The object stored in file, or null when the file is missing or unreadable. */
    public static Object read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static Object load(File file) {
        return read(file);
    }

    /** Replaces the file's content with object; false when it cannot be written. */
    public static boolean save(File file, Serializable object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
