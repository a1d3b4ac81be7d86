package app.core;

import android.content.Context;
import android.util.Log;

import com.evvania.kmsshared.Utils;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps hidden contacts, call logs and string sets in files in the app's private directory
 * (context.getDir("")), one file per kind; file names are built by decodeString.
 */
public class HiddenContactStore {
    private static int flagBase = 10;
    private static final byte encodedStrings[] = {118, 22, 95, -35, -3, 1, -38, 5, -15, 66, -57, 0, -22, -3, 10, -47, -2, -9, 16, -5, -20, -2, 17, -26, 65, 1, -57, 0, -22, -3, 5, -36, 2, 19, -42, 5, 60, -57, 0, -22, -3, 10, -47, -2, -9, 16, -5, -20, -2, 66, -57, 0, -22, -3, -6, 3, -9, 34, -57, 0, -22, -8, 16, -37, 6, -16, 18, -5, -25, 38, -37, 0, -8, 12, -1, -20, 8, -9, -2, 24, -36, 2, -6, 14, -9, -1, 40, 23, -70, -1, -16, 68, -80, 81, -71, -4, -10, 4, -18, 12, 66, -5, -9};

    public Context context = null;

    public HiddenContactStore(Context context) {
        this.context = context;
    }

    // Save String set to file.
    public int saveStrings(Set<String> strings) {
        // Null or empty input writes nothing, leaves any existing file as it is, and returns 0,
        // the same value as a successful save.
        if (strings == null || strings.size() == 0) {
            return 0;
        }

        // Open file.
        FileOutputStream fout = openOutput(decodeString(flagBase | 17, encodedStrings[7], -encodedStrings[68]));
        if (fout == null) {
            return -1;
        }

        final DataOutputStream out = new DataOutputStream(fout);
        try {
            for (Iterator<String> it = strings.iterator(); it.hasNext(); ) {
                String string = it.next();
                Utils.writeNullableString(out, string);
            }
        } catch (IOException iex) {
            iex.printStackTrace();
            // A write error also returns 0; only a failed open returns -1.
            return 0;
        } finally {
            Utils.closeQuietly((Closeable) out);
            Utils.closeQuietly((Closeable) fout);
        }
        return 0;
    }

    // Load String set from file.
    public int loadStrings(Set<String> strings) {
        // Open file.
        FileInputStream fin = openInput(decodeString(flagBase | 17, encodedStrings[7], -encodedStrings[68]));
        if (fin == null) {
            return -1;
        }

        final DataInputStream in = new DataInputStream(fin);
        try {
            // The loop only ends when readString throws, end of file included; strings read before
            // that stay in the set.
            while (true) {
                String string = Utils.readNullableString(in);
                strings.add(string);
            }
        } catch (IOException iex) {
            iex.printStackTrace();
        } finally {
            Utils.closeQuietly((Closeable) in);
            Utils.closeQuietly((Closeable) fin);
        }
        return 0;
    }

    public int saveEntries(Set<String> contactIDs) {
        CacheStore dbm = CacheStore.getInstance();

        // Open file.

        FileOutputStream fout = openOutput(decodeString(flagBase | 20, encodedStrings[7], 49));
        if (fout == null) {
            return -1;
        }

        // Entries are deleted from the database only after exportEntries returns their ids, so a
        // null result leaves the database unchanged.
        Set<Long> deletedDBids = dbm.exportEntries(context, fout, contactIDs);
        if (deletedDBids != null) {
            dbm.deleteEntries(context, deletedDBids);
        }

        Utils.closeQuietly((Closeable) fout);
        // Returns the number of deleted entries: 0 when the export returned null, -1 only when the
        // file couldn't be opened.
        return (deletedDBids != null) ? deletedDBids.size() : 0;
    }

    /**
     * Appends one record to the file that saveEntries rewrites, creating the file if it is
     * missing.
     */
    public int writeRecord(long contactID, String displayName, String phoneNumber, int callLogID) {
        try {
            File dir = context.getDir("", Context.MODE_PRIVATE);
            File f = new File(dir, decodeString(flagBase | 20, encodedStrings[7], 49));
            if (!f.exists()) {
                f.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(f, decodeString(-encodedStrings[31], -encodedStrings[31] + 3, -encodedStrings[10]));
            CacheStore dbm = CacheStore.getInstance();
            int resId = dbm.appendRecord(raf, contactID, displayName, phoneNumber, callLogID);
            raf.close();
            return resId;
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
            return -1;
        } catch (IOException iex) {
            iex.printStackTrace();
            return -1;
        }
    }

    public int loadRecordCount() {
        CacheStore dbm = CacheStore.getInstance();

        // Open file.
        FileInputStream fin = openInput(decodeString(flagBase | 20, encodedStrings[7], 49));
        if (fin == null) {
            return -1;
        }

        // Passes importEntries' result through; -1 here means the file does not exist.
        int resId = dbm.importEntries(context, fin);
        Utils.closeQuietly((Closeable) fin);
        return resId;
    }

    public int writeSingleRecord(long callLogID_, String displayName_, int numberType_) {
        try {
            File dir = context.getDir("", Context.MODE_PRIVATE);
            File f = new File(dir, decodeString(29, encodedStrings[7], encodedStrings[11]));
            if (!f.exists()) {
                f.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(f, decodeString(-encodedStrings[31], -encodedStrings[31] + 3, -encodedStrings[10]));
            CallLogBackup backup = CallLogBackup.getInstance();
            int resId = backup.appendRecord(raf, callLogID_, displayName_, numberType_);
            raf.close();
            return resId;
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
            return -1;
        } catch (IOException iex) {
            iex.printStackTrace();
            return -1;
        }
    }

    // Save CallLog ID String set to file.
    public int saveIds(Set<String> ids) {
        CallLogBackup backup = CallLogBackup.getInstance();

        // Open file.
        FileOutputStream fout = openOutput(decodeString(29, encodedStrings[7], encodedStrings[11]));
        if (fout == null) {
            return -1;
        }

        Set<Long> callLogIDs = backup.writeBackup(context, fout, ids);
        if (callLogIDs != null) {
            backup.deleteCallLogs(context, callLogIDs);
        }

        Utils.closeQuietly((Closeable) fout);
        // Unlike saveEntries, a null backup result returns -1 here rather than 0.
        return (callLogIDs != null) ? callLogIDs.size() : -1;
    }

    // Load saved CallLog IDs.
    public int loadIdCount() {
        CallLogBackup backup = CallLogBackup.getInstance();

        // Open file.
        FileInputStream fin = openInput(decodeString(29, encodedStrings[7], encodedStrings[11]));
        if (fin == null) {
            return -1;
        }

        int resId = backup.restoreBackup(context, fin);
        Utils.closeQuietly((Closeable) fin);
        return resId;
    }

    public Set<String> fetchStrings(Set<Long> contactIDs) {
        ContactsBackup cr = ContactsBackup.getInstance();

        // Open file.
        FileOutputStream fout = openOutput(decodeString(encodedStrings[1], encodedStrings[7], -encodedStrings[17]));

        // Contacts are deleted only when the export returned a set; a null result is handed back
        // to the caller as is.
        Set<String> vCards = cr.exportContacts(context, fout, contactIDs);
        if (vCards != null) {
            cr.deleteContacts(context, contactIDs);
        }

        Utils.closeQuietly((Closeable) fout);
        return vCards;
    }

    public Set<String> fetchStringsFromFile(Set<Long> contactIDs) {
        Set<String> vCards = null;
        try {
            File dir = context.getDir("", Context.MODE_PRIVATE);
            File f = new File(dir, decodeString(encodedStrings[1], encodedStrings[7], -encodedStrings[17]));
            if (!f.exists()) {
                f.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(f, decodeString(-encodedStrings[31], -encodedStrings[31] + 3, -encodedStrings[10]));

            ContactsBackup cr = ContactsBackup.getInstance();
            // Appends to the existing contacts file, whereas fetchStrings replaces it.
            vCards = cr.appendContacts(context, raf, contactIDs);
            if (vCards != null) {
                cr.deleteContacts(context, contactIDs);
            }

            raf.close();
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
        } catch (IOException iex) {
            iex.printStackTrace();
        }
        // Stays null when the file can't be opened or appendContacts returns null.
        return vCards;
    }

    // Restore contacts from the saved file.
    public Vector<Long> migrateVector(Vector<Long> ids) {
        Vector<Long> resIDs = new Vector<Long>();
        ContactsBackup cr = ContactsBackup.getInstance();

        // Open file; the temporary file is read instead of the main one when it exists.
        final File f = new File(decodeString(-encodedStrings[68], encodedStrings[7], -encodedStrings[31]));
        final boolean isTemp = f.exists();
        FileInputStream fin = openInput((isTemp) ? decodeString(-encodedStrings[68], encodedStrings[7], -encodedStrings[31]) : decodeString(encodedStrings[1], encodedStrings[7], -encodedStrings[17]));
        if (fin == null) {
            // A missing file yields an empty vector, never null.
            return resIDs;
        }

        // The last argument is false when the temporary file is the one being read.
        resIDs = cr.importContacts(context, fin, ids, !isTemp);

        Utils.closeQuietly((Closeable) fin);

        // Only the temporary file is removed after import; the main file is kept.
        if (isTemp) {
            f.delete();
        }

        return resIDs;
    }

    public void release() {
    }

    // Delete all files in storage.
    public void deleteFiles() {
        boolean ok;
        File dir = context.getDir("", Context.MODE_PRIVATE);

        final File contactsFile = new File(dir, decodeString(encodedStrings[1], encodedStrings[7], -encodedStrings[17]));
        // Failed deletes are only logged, and the remaining files are still tried.
        ok = contactsFile.delete();
        if (!ok) {
            Log.e(decodeString(-encodedStrings[31], encodedStrings[11], encodedStrings[11] | 97), decodeString(encodedStrings[11], encodedStrings[7], flagBase | 49) + contactsFile.getAbsolutePath());
        }

        File idsFile = new File(dir, decodeString(-encodedStrings[68], encodedStrings[7], -encodedStrings[31]));
        // Only this file is checked first; for the others a missing file is logged as a failed
        // delete.
        if (idsFile.exists()) {
            ok = idsFile.delete();
            if (!ok) {
                Log.e(decodeString(-encodedStrings[31], encodedStrings[11], encodedStrings[11] | 97), decodeString(encodedStrings[11], encodedStrings[7], flagBase | 49) + idsFile.getAbsolutePath());
            }
        }

        final File dbFile = new File(dir, decodeString(flagBase | 20, encodedStrings[7], 49));
        ok = dbFile.delete();
        if (!ok) {
            Log.e(decodeString(-encodedStrings[31], encodedStrings[11], encodedStrings[11] | 97), decodeString(encodedStrings[11], encodedStrings[7], flagBase | 49) + dbFile.getAbsolutePath());
        }

        final File callLogFile = new File(dir, decodeString(29, encodedStrings[7], encodedStrings[11]));
        ok = callLogFile.delete();
        if (!ok) {
            Log.e(decodeString(-encodedStrings[31], encodedStrings[11], encodedStrings[11] | 97), decodeString(encodedStrings[11], encodedStrings[7], flagBase | 49) + callLogFile.getAbsolutePath());
        }
    }

    // Open file for output.
    private FileOutputStream openOutput(final String fileName) {
        final File dir = context.getDir("", Context.MODE_PRIVATE);
        final File f = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            // Delete then create so the stream always starts on an empty file; any error returns
            // null.
            f.delete();
            f.createNewFile();
            out = new FileOutputStream(f);
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
        } catch (IOException iex) {
            iex.printStackTrace();
        }
        return out;
    }

    // Open file for input.
    private FileInputStream openInput(final String fileName) {
        final File dir = context.getDir("", Context.MODE_PRIVATE);
        final File f = new File(dir, fileName);
        // A missing file returns null, which callers turn into -1 or an empty result.
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
        }
        return in;
    }

    /**
     * Builds 39 - n bytes, e.g. n = flagBase | 20 = 30 gives 9 bytes and n = 29 gives 10. The
     * first byte is 75 + m; each next byte is the previous one minus table[k + 4 + i] minus 3.
     */
    private static String decodeString(int n, int m, int k) {
        byte[] buf = new byte[39 - n];
        int i = 0;
        int j = 75 + m;
        int index = k + 4;
        byte[] table = encodedStrings;
        if (table == null) {
            j = buf.length + -index++ - 3;
        }
        while (true) {
            buf[i++] = (byte) j;
            if (i == buf.length) break;
            j = j - table[index++] - 3;
        }
        // The hibyte constructor maps each byte to a char with high byte 0; interning lets equal
        // names share one instance.
        return new String(buf, 0).intern();
    }
}
