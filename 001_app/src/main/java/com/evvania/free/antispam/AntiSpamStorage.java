/*
 * Keeps the black and white rule lists as one singleton that is serialized whole to a private app
 * file after every change. instance() loads it lazily, and any read failure falls back to empty
 * lists. create, update, delete and deleteAll validate their input, change a list and then save.
 * They return the STORAGE_* codes, though some return paths use the matching literals 2, 3 and 4.
 * Readers get copies of items, so editing a returned item does not change what is stored.
 */
package com.evvania.free.antispam;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Enumeration;
import java.util.Vector;

import app.core.AntiSpamItemEnumeration;

public class AntiSpamStorage implements Serializable {
    private static final String FILE_NAME = "antispamfolders.dat";
    /**
     * Status codes returned by the mutating methods; save itself yields only STORAGE_GOOD or
     * STORAGE_FAIL.
     */
    public static final int STORAGE_CANT_FIND_ITEM = 3;
    public static final int STORAGE_FAIL = 1;
    public static final int STORAGE_GOOD = 0;
    public static final int STORAGE_INVALID_ITEM = 4;
    public static final int STORAGE_ITEM_ALREADY_EXISTS = 2;

    /**
     * Static, so it is not part of the serialized object graph.
     */
    private static AntiSpamStorage mInstance = null;

    private static final long serialVersionUID = 1;
    private static final byte[] encodedBytes =
            new byte[]{59, -50, -116, -99, -20, -13, 4, -17, -4, 8, -19, 0, -16, -4, 1, -8, -20, -8, 62, -61, -4, -26};
    private static int decodeSalt = 35;

    /**
     * Both lists are serialized with the instance, and each holds only items of its own item type.
     */
    private Vector<AntiSpamItem> mBlackItems = new Vector<AntiSpamItem>();
    private Vector<AntiSpamItem> mWhiteItems = new Vector<AntiSpamItem>();

    private AntiSpamStorage() {
    }

    /**
     * The first call reads the file from disk; later calls reuse the same object.
     */
    public static AntiSpamStorage instance() {
        if (mInstance == null) {
            mInstance = load();
        }

        return mInstance;
    }

    private static AntiSpamStorage load() {
        FileInputStream fileInputStream = null;
        File file = KMSApplication.appContext.getDir("", 0);
        File file2 = new File(file, decodeString(encodedBytes[11], -encodedBytes[14], encodedBytes[11]).intern());
        try {
            // If the file is missing, an empty one is created, but fileInputStream stays null, so
            // the check below returns empty storage.
            fileInputStream = new FileInputStream(file2);
        } catch (FileNotFoundException e) {
            try {
                file2.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        ObjectInputStream objectInputStream2 = null;
        AntiSpamStorage antiSpamStorage2 = null;
        if (fileInputStream == null) {
            return new AntiSpamStorage();
        }
        try {
            objectInputStream2 = new ObjectInputStream(fileInputStream);
        } catch (StreamCorruptedException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        // An empty file fails the stream header read and ends here with empty lists.
        if (objectInputStream2 == null) {
            return new AntiSpamStorage();
        }
        try {
            antiSpamStorage2 = (AntiSpamStorage) objectInputStream2.readObject();
            objectInputStream2.close();
        } catch (OptionalDataException e5) {
            e5.printStackTrace();
        } catch (ClassNotFoundException e6) {
            e6.printStackTrace();
        } catch (IOException e7) {
            e7.printStackTrace();
        }
        // A failed readObject or cast leaves the local null, so the result is never null.
        if (antiSpamStorage2 == null) {
            return new AntiSpamStorage();
        }
        return antiSpamStorage2;
    }

    /**
     * Returns 4 for an invalid item and 2 if an equal item is already in either list.
     */
    public int create(AntiSpamItem item) {
        if (!checkItemValid(item)) {
            return 4;
        }

        // The duplicate check spans both lists because equals ignores item type.
        if (checkItemExists(item)) {
            return 2;
        }

        if (item.mItemType == AntiSpamItem.BLACK_ITEM) {
            mBlackItems.addElement(item);
        } else if (item.mItemType == AntiSpamItem.WHITE_ITEM) {
            mWhiteItems.addElement(item);
        } else {
            return 4;
        }

        // The save result becomes the return code.
        return save();
    }

    /**
     * Replaces the item at index in the list named by listValue; returns 3 if the index is out of
     * range.
     */
    public int update(int listValue, int index, AntiSpamItem item) {
        Vector<AntiSpamItem> items;

        if (!checkItemValid(item)) {
            return 4;
        }

        // The item's type must match the target list, so update cannot move an item between lists.
        if (listValue == AntiSpamItem.BLACK_ITEM && item.mItemType == AntiSpamItem.BLACK_ITEM) {
            items = mBlackItems;
        } else if (listValue == AntiSpamItem.WHITE_ITEM && item.mItemType == AntiSpamItem.WHITE_ITEM) {
            items = mWhiteItems;
        } else {
            return 4;
        }

        if (index >= 0 && index < items.size()) {
            // Skips the slot being replaced; for example, rewriting black index 2 with its current
            // content is not a duplicate.
            if (checkItemExists(item, listValue, index)) {
                return 2;
            }
            items.setElementAt(item, index);
            return save();
        }

        return 3;
    }

    public int delete(int listValue, int index) {
        Vector<AntiSpamItem> items;

        if (listValue == AntiSpamItem.BLACK_ITEM) {
            items = mBlackItems;
        } else if (listValue == AntiSpamItem.WHITE_ITEM) {
            items = mWhiteItems;
        } else {
            return 4;
        }

        if (index >= 0 && index < items.size()) {
            // Later items shift down by one, so indexes held by callers become stale.
            items.removeElementAt(index);
            return save();
        }

        return 3;
    }

    public int deleteAll(int listValue) {
        Vector<AntiSpamItem> items;

        if (listValue == AntiSpamItem.BLACK_ITEM) {
            items = mBlackItems;
        } else if (listValue == AntiSpamItem.WHITE_ITEM) {
            items = mWhiteItems;
        } else {
            return 4;
        }

        items.removeAllElements();
        return save();
    }

    /**
     * For the black and white lists, this enumerates a snapshot of copies, so later changes to
     * storage do not affect it.
     */
    public Enumeration<AntiSpamItem> getIterator(int listValue) {
        Vector<AntiSpamItem> items;

        Enumeration<AntiSpamItem> ret = null;
        switch (listValue) {
            case AntiSpamItem.BLACK_ITEM: {
                items = new Vector<AntiSpamItem>();
                for (int i = 0; i < mBlackItems.size(); i++) {
                    items.addElement(new AntiSpamItem(mBlackItems.elementAt(i)));
                }

                ret = items.elements();
                break;
            }
            case AntiSpamItem.WHITE_ITEM: {
                items = new Vector<AntiSpamItem>();
                for (int i = 0; i < mWhiteItems.size(); i++) {
                    items.addElement(new AntiSpamItem(mWhiteItems.elementAt(i)));
                }
                ret = items.elements();
                break;
            }
            default: {
                // Any other list value hands the storage itself to AntiSpamItemEnumeration.
                ret = new AntiSpamItemEnumeration(this);
                break;
            }
        }

        return ret;
    }

    /**
     * Throws IllegalArgumentException for an unknown list and IndexOutOfBoundsException for a bad
     * index.
     */
    public AntiSpamItem getItem(int listValue, int index) {
        Vector<AntiSpamItem> items;

        if (listValue == AntiSpamItem.BLACK_ITEM) {
            items = mBlackItems;
        } else if (listValue == AntiSpamItem.WHITE_ITEM) {
            items = mWhiteItems;
        } else {
            throw new IllegalArgumentException();
        }

        if (index < 0 || index >= items.size()) {
            throw new IndexOutOfBoundsException();
        }

        // Returns a copy, so changes go through update.
        return new AntiSpamItem(items.elementAt(index));
    }

    /**
     * Overwrites the whole file with both lists each time.
     */
    private int save() {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        File file = KMSApplication.appContext.getDir("", 0);
        File file2 = new File(file, decodeString(encodedBytes[11], -encodedBytes[14], encodedBytes[11]).intern());
        try {
            fileOutputStream = new FileOutputStream(file2);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this);
            objectOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return STORAGE_FAIL;
        } catch (IOException e2) {
            e2.printStackTrace();
            return STORAGE_FAIL;
        }
        return STORAGE_GOOD;
    }

    /**
     * An item is valid only if it is non-null, has at least one event type and one field flag, and
     * is BLACK_ITEM or WHITE_ITEM.
     */
    private boolean checkItemValid(AntiSpamItem item) {
        return !(item == null || item.mCellEventTypes == 0 || item.mCellValidFields == 0 ||
                (item.mItemType != AntiSpamItem.BLACK_ITEM && item.mItemType != AntiSpamItem.WHITE_ITEM));
    }

    /**
     * The index -1 never equals a loop position, so no slot is skipped.
     */
    public boolean checkItemExists(AntiSpamItem item) {
        return checkItemExists(item, -1, -1);
    }

    public boolean checkItemExists(AntiSpamItem item, int listValue, int index) {
        switch (listValue) {
            case AntiSpamItem.BLACK_ITEM: {
                // Only the list being edited skips the given index; the other list is always
                // searched in full.
                return checkItemExists(mBlackItems, item, index) ||
                        checkItemExists(mWhiteItems, item, -1);
            }
            case AntiSpamItem.WHITE_ITEM: {
                return checkItemExists(mBlackItems, item, -1) ||
                        checkItemExists(mWhiteItems, item, index);
            }
            default: {
                return checkItemExists(mBlackItems, item, -1) ||
                        checkItemExists(mWhiteItems, item, -1);
            }
        }
    }

    private boolean checkItemExists(Vector<AntiSpamItem> vObj, AntiSpamItem item, int index) {
        for (int i = 0; i < vObj.size(); i++) {
            AntiSpamItem item2 = vObj.elementAt(i);
            // Uses AntiSpamItem.equals, which treats overlapping event types as a match.
            if (i != index && item2.equals(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 0 for an unknown list value.
     */
    public int getCount(int listValue) {
        int count = 0;
        switch (listValue) {
            case AntiSpamItem.BLACK_ITEM:
                count = mBlackItems.size();
                break;
            case AntiSpamItem.WHITE_ITEM:
                count = mWhiteItems.size();
                break;
        }
        return count;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int decodeSpec, int arrayIndex, int descryptSpec) {
        // The output length is descryptSpec*2+19. Each output byte is a running value that starts
        // at 97 minus four times decodeSpec and then drops by the next table byte plus 7, reading
        // from arrayIndex+5. new String(bytes, 0) maps each byte to a char with a zero high byte.
        int i;
        arrayIndex += 4;
        decodeSpec *= 4;
        byte[] result = new byte[((descryptSpec * 2) + 17 + 2)];
        byte[] bArr = encodedBytes;
        i = 0;
        int j = ((-decodeSpec) + 101) - 4;
        if (bArr == null) {
            j += -arrayIndex + i + (-7);
        }
        while (true) {
            arrayIndex++;
            byte temp = (byte) j;
            result[i] = temp;
            i++;
            if (i == result.length) {
                return new String(result, 0);
            }
            j += (-bArr[arrayIndex]) + (-7);
        }
    }
}
