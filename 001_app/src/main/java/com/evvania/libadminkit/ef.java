package com.evvania.libadminkit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Turns a section's ordered values into the bytes the settings hash is taken over: booleans as
 * one byte, integers as four, strings as UTF-8 with their length, nested sections by their own
 * serializeForHash bytes, and a null as an empty string.
 */
public final class ef {
    private ef() {
    }

    public static byte[] a(Vector values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < values.size(); i++) {
            Object value = values.elementAt(i);
            if (value instanceof Boolean) {
                out.writeBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                out.writeInt((Integer) value);
            } else if (value instanceof ee) {
                out.write(((ee) value).serializeForHash());
            } else {
                out.writeUTF(value == null ? "" : value.toString());
            }
        }
        out.flush();
        return bytes.toByteArray();
    }
}
