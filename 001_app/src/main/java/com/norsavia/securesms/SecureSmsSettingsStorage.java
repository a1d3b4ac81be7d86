/*
 * Keeps the secure SMS numbers in a list in memory and mirrors that list to a ServiceStateStorage.
 * newInstance has the storage call load to fill the list. Each change made through add, delete or
 * deleteAll writes the whole list back through save(OutputStream). All public methods are
 * synchronized on the object, so the storage's reads and writes never overlap the list's changes.
 */
package com.norsavia.securesms;

import android.content.Context;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The numbers of the secure SMS list, kept in the component's ServiceStateStorage.
 */
public class SecureSmsSettingsStorage implements ServiceState {
    private final ServiceStateStorage storage;
    private final List<SecureSmsFilterItem> items = new ArrayList<>();

    private SecureSmsSettingsStorage(ServiceStateStorage storage) {
        this.storage = storage;
    }

    public static SecureSmsSettingsStorage newInstance(Context context, ServiceStateStorage storage) {
        SecureSmsSettingsStorage settings = new SecureSmsSettingsStorage(storage);
        try {
            storage.read(settings);
        } catch (IOException e) {
            // load may have added some numbers before failing, so the list is cleared and starts
            // empty.
            settings.items.clear();
        }
        return settings;
    }

    public synchronized void save() {
        try {
            storage.write(this);
        } catch (IOException e) {
            // A failed write is only printed, and the list in memory keeps the change.
            e.printStackTrace();
        }
    }

    public synchronized boolean add(SecureSmsFilterItem item) {
        // Duplicates are judged by SecureSmsFilterItem.equals, so adding 12-34 when 1234 is
        // present returns false and nothing is written.
        if (items.contains(item)) {
            return false;
        }
        items.add(item);
        save();
        return true;
    }

    public synchronized boolean delete(SecureSmsFilterItem item) {
        boolean removed = items.remove(item);
        if (removed) {
            save();
        }
        return removed;
    }

    public synchronized void deleteAll() {
        items.clear();
        save();
    }

    public synchronized boolean checkItemExists(SecureSmsFilterItem item) {
        return items.contains(item);
    }

    public synchronized Iterator<SecureSmsFilterItem> getIterator() {
        // Returns an iterator over a copy, so a caller can walk it while numbers are added or
        // removed.
        return new ArrayList<>(items).iterator();
    }

    public synchronized int getCount() {
        return items.size();
    }

    public synchronized SecureSmsFilterItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public synchronized void save(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        // The layout is a four-byte count followed by each number in writeUTF form, which load
        // reads back in the same order.
        data.writeInt(items.size());
        for (SecureSmsFilterItem item : items) {
            data.writeUTF(item.getPhoneNumber());
        }
        data.flush();
    }

    @Override
    public synchronized void load(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        items.clear();
        int count = data.readInt();
        for (int i = 0; i < count; i++) {
            items.add(new SecureSmsFilterItem(data.readUTF()));
        }
    }
}
