/*
 * Stores a service state in one of six named files, in an app directory from Context.getDir with
 * mode 0, which is private to the app. The static block builds the file names once, and the
 * constructor's fileIndex picks one, so it must be 0 to 5 or reads and writes throw
 * ArrayIndexOutOfBoundsException. write saves the state through a new output stream, replacing the
 * file. read loads the state, first creating an empty file when none exists.
 */
package app.core;

import android.content.Context;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StateFileStorage
implements ServiceStateStorage {
    private static final String[] fileNames;
    private static final byte[] fileNameBytes;
    private static int decodeSeed;
    private final Context context;
    private int fileIndex;

    public StateFileStorage(Context context, int fileIndex) {
        this.context = context;
        this.fileIndex = fileIndex;
    }

    @Override
    public void write(ServiceState serviceState) throws IOException {
        File file = new File(this.context.getDir("", 0), fileNames[this.fileIndex]);
        // A FileOutputStream opened without append truncates the file, so each write replaces the
        // previous contents; finally closes the stream even when save throws.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            serviceState.save(fileOutputStream);
            return;
        }
        finally {
            fileOutputStream.close();
        }
    }

    @Override
    public void read(ServiceState serviceState) throws IOException {
        File file = new File(this.context.getDir("", 0), fileNames[this.fileIndex]);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        }
        catch (FileNotFoundException fileNotFoundException) {
            // A missing state file is created empty and then read
            file.createNewFile();
            fileInputStream = new FileInputStream(file);
        }
        try {
            // An empty file created above reaches load as a stream with no bytes; finally closes
            // the stream whether or not load throws.
            serviceState.load(fileInputStream);
            return;
        }
        finally {
            fileInputStream.close();
        }
    }

    static {
        decodeSeed = 164;
        byte[] bytes = new byte[]{8, -53, 65, -20, -13, 23, -62, 61, 4, 26, -7, 5, 23, 1, 13, -62, 61, 4, 26, -11, 21, -62, 61, 4, 26, 3, 7, -62, 61, 4, 26, 25, -62, 61, 4, 26, -8, 14, -54, 61, 4, 26};
        fileNameBytes = bytes;
        // Six names from decodeString, in the order that fileIndex selects them.
        String[] names = new String[]{StateFileStorage.decodeString(bytes[13] - 1, StateFileStorage.fileNameBytes[25], decodeSeed & 120), StateFileStorage.decodeString(StateFileStorage.fileNameBytes[13] - 1, StateFileStorage.fileNameBytes[25], 17), StateFileStorage.decodeString(StateFileStorage.fileNameBytes[13] - 1, StateFileStorage.fileNameBytes[25], -StateFileStorage.fileNameBytes[19]), StateFileStorage.decodeString(StateFileStorage.fileNameBytes[25] - 1, StateFileStorage.fileNameBytes[25] - 3, StateFileStorage.fileNameBytes[9]), StateFileStorage.decodeString(StateFileStorage.fileNameBytes[25] - 1, StateFileStorage.fileNameBytes[25], StateFileStorage.fileNameBytes[25] - 3), StateFileStorage.decodeString(- StateFileStorage.fileNameBytes[19], StateFileStorage.fileNameBytes[8], StateFileStorage.fileNameBytes[11])};
        fileNames = names;
    }

    /**
     * Builds a string of 10 - lengthSeed bytes. The first byte is 119 - 2 * valueSeed, and each
     * later byte is the previous one plus fileNameBytes[index] minus 7, with index starting at 36
     * - indexSeed. Values keep only their low eight bits, become chars with high byte 0, and the
     * result is interned.
     */
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        int index = 36 - indexSeed;
        int value = 119 - valueSeed * 2;
        int length = 10 - lengthSeed;
        byte[] source = fileNameBytes;
        int position = -1;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            int previous = index;
            index++;
            value = previous + last - 7;
        }
        while (true) {
            position++;
            result[position] = (byte)value;
            if (position == last) {
                return new String(result, 0).intern();
            }
            byte delta = source[index];
            index++;
            value = value + delta - 7;
        }
    }
}
