/*
 * Binds a native client to its handle. During construction it copies every file in one asset
 * folder into a private application directory of the same name. getDirectory returns that
 * directory by decoding the same arguments as copyAssets, so callers find the copied files there.
 * readString reads one value from the app data store under a decoded key.
 */
package com.dorrarex.components.ucp;

import android.content.Context;
import android.content.res.AssetManager;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.evvania.kmsshared.KMSApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.core.IoUtils2;
import app.core.AppRoot;

public class UcpGeneralClient {
    private static int seed = 210;
    private static final byte[] encodedBytes = {40, 110, -93, -21, 13, -18, 13, -18, 61, -78, 13, -2, -2, -22, -4, -8, -7, 14, -16, 13, -18, 60, -24, -19, -1, -11, -2, 10, -7, -19, 78, -72, -17, -8, -5, -8, 0, -9, 10, -4};
    @NotObfuscated
    private volatile int mHandle;

    private native void init(int handle);

    public static File getDirectory() {
        return KMSApplication.appContext.getDir(decodeString(-encodedBytes[5], -encodedBytes[18], encodedBytes[36] + 0).intern(), 0);
    }

    // Copies the bundled asset files into the private directory.
    private static void copyAssets() {
        // Each file is written under the asset's own name, and FileOutputStream truncates an
        // existing file, so each construction overwrites the earlier copies.
        Context context = KMSApplication.appContext;
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(decodeString(-encodedBytes[5], -encodedBytes[18], encodedBytes[36] + 0).intern());
            // getDir with mode 0 makes the directory if it does not exist yet.
            File dir = context.getDir(decodeString(-encodedBytes[5], -encodedBytes[18], encodedBytes[36] + 0).intern(), 0);
            for (String name : names) {
                FileOutputStream outputStream = null;
                InputStream open = assets.open(decodeString(3, 15, encodedBytes[36] + 0).intern() + name);
                try {
                    outputStream = new FileOutputStream(new File(dir, name));
                    IoUtils2.copy(open, outputStream);
                } finally {
                    IoUtils2.closeQuietly((Closeable) open);
                    IoUtils2.closeQuietly(outputStream);
                }
            }
        } catch (IOException e) {
            // Any IOException from listing, opening or copying stops the loop and becomes an
            // unchecked RuntimeException, so the constructor fails after init has already run.
            byte b = encodedBytes[36];
            throw new RuntimeException(decodeString(b, b, -encodedBytes[24]).intern(), e);
        }
    }

    public String readString() {
        return AppRoot.getDataStore().getString(decodeString(-encodedBytes[18], -encodedBytes[34], encodedBytes[36] + 0).intern());
    }

    public native void setLicenseInfoObserver(int observer);

    // Decodes one of the strings packed into encodedBytes.
    private static String decodeString(int offsetKey, int lengthKey, int base) {
        // Produces 19 - lengthKey bytes, starting from 117 - 35 * base. Index moves forward before
        // each read, so the first table byte used is at 22 - offsetKey. Each step adds that byte's
        // negation minus 5.
        byte[] table = encodedBytes;
        int size = 19 - lengthKey;
        int index = 21 - offsetKey;
        int value = 117 - (base * 35);
        byte[] out = new byte[size];
        if (table == null) {
            value += (-index) - 5;
        }
        int pos = 0;
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == size) {
                return new String(out, 0);
            }
            index++;
            value += (-table[index]) - 5;
            pos = next;
        }
    }

    public UcpGeneralClient(int handle) {
        // No zero check here, unlike the other clients; init runs before the asset copy.
        init(handle);
        copyAssets();
    }

    public native void close();
}
