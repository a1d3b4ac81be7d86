/*
 * Holds the alarm events in an array indexed by id, works out which of them are due next, and
 * persists the whole set with Java serialization. getNextEventsIds walks every slot and asks
 * nextEventDate for each event's next future date. Along the way it advances periodic events and
 * drops stale one-off ones, then returns every id tied at the smallest delay. storeEvents and
 * restoreEvents write and read the complete object, and on restore the array is resized to
 * AlarmsWrappers.getEventsCount(). The public instance methods are synchronized on the storage
 * object.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.core.AlarmsWrappers;

public class AlarmEventsStorage implements Serializable {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    /**
     * A null slot means there is no event for that id; the length is fixed by the constructor and
     * changed only by restoreEvents.
     */
    private AlarmEvent[] mEvents;

    public AlarmEventsStorage(int eventsCount) {
        mEvents = new AlarmEvent[eventsCount];
    }

    /**
     * Unlike getEvent, no range check is made, so an id outside 0..length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public synchronized void setEvent(int id, AlarmEvent event) {
        mEvents[id] = event;
    }

    public synchronized AlarmEvent getEvent(int id) {
        if (id < 0 || id >= mEvents.length) {
            return null;
        }
        return mEvents[id];
    }

    /**
     * Has side effects: it removes events that have no usable date unless they are self-managed,
     * and nextEventDate may move periodic events forward. Returns null when no event is left to
     * count.
     */
    public synchronized List<Integer> getNextEventsIds() {
        Date now = new Date();
        long minDelta = -1;
        long[] deltas = new long[mEvents.length];
        for (int i = 0; i < mEvents.length; ++i) {
            final AlarmEvent ev = mEvents[i];
            if (ev == null) {
                continue;
            }
            final Date eventDate = nextEventDate(ev);
            // Self-managed events stay in their slot even when they have no date.
            if ((eventDate == null) && !ev.isSelfManaged()) {
                mEvents[i] = null;
                continue;
            }
            // A self-managed event with no date counts as due in 1 ms. Every other delta is at
            // least 1 as well, because nextEventDate returns a date strictly after a "now" taken
            // later than this one.
            final long delta = (eventDate == null) ? 1 : (eventDate.getTime() - now.getTime());
            deltas[i] = delta;
            // -1 marks that no event has been counted yet.
            if ((minDelta == -1) || (delta < minDelta)) {
                minDelta = delta;
            }
        }
        if (minDelta == -1) {
            return null;
        }
        final List<Integer> result = new ArrayList<Integer>(deltas.length);
        // Empty or removed slots keep delta 0, which can never equal minDelta because every
        // counted delta is at least 1. For example, deltas {0, 5000, 1, 1} give minDelta 1 and the
        // ids [2, 3].
        for (int i = 0; i < deltas.length; ++i) {
            if (deltas[i] == minDelta) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Errors are only logged, so the caller gets no signal that the write failed.
     */
    public synchronized void storeEvents(File storagePath) {
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            fos = new FileOutputStream(storagePath);
            out = new ObjectOutputStream(fos);
            out.writeObject(this);
        } catch (FileNotFoundException e) {
            KMSLog.error(decrypt(cipherBytes[51], cipherBytes[26], 46).intern(), e.getMessage(), e);
        } catch (IOException e) {
            KMSLog.error(decrypt(cipherBytes[51], cipherBytes[26], 46).intern(), e.getMessage(), e);
        } finally {
            Utils.closeQuietly((Closeable) out);
        }
    }

    /**
     * When the file is missing, an empty file is created and null is returned. On the next call,
     * that empty file makes the ObjectInputStream constructor fail with an EOFException, which is
     * logged, and null is returned again.
     */
    public static AlarmEventsStorage restoreEvents(File storagePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(storagePath);
        } catch (FileNotFoundException e) {
            try {
                storagePath.createNewFile();
            } catch (IOException e1) {
                KMSLog.error(decrypt(cipherBytes[51], cipherBytes[26], 46).intern(), e1.getMessage(), e1);
            }
        }
        if (fis == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(fis);
        } catch (Exception e) {
            KMSLog.error(decrypt(cipherBytes[51], cipherBytes[26], 46).intern(), e.getMessage(), e);
        }
        if (in == null) {
            return null;
        }
        AlarmEventsStorage alarmEvents = null;
        try {
            alarmEvents = (AlarmEventsStorage)in.readObject();
            in.close();
            // A stored array longer than the current event count raises a RuntimeException that
            // none of the catch blocks here handle, so it reaches the caller.
            if (alarmEvents.mEvents.length > AlarmsWrappers.getEventsCount()) {
                throw new RuntimeException(decrypt(cipherBytes[26], cipherBytes[51], cipherBytes[7]).intern());
            }
            // A shorter stored array is padded with nulls; for example, 20 stored slots and a
            // count of 25 leave slots 20 to 24 empty.
            alarmEvents.mEvents = Arrays.copyOf(alarmEvents.mEvents, AlarmsWrappers.getEventsCount());
        } catch (IOException e) {
            KMSLog.error(decrypt(cipherBytes[51], cipherBytes[26], 46).intern(), e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            KMSLog.error(decrypt(cipherBytes[51], cipherBytes[26], 46).intern(), e.getMessage(), e);
        }
        // Stays null if reading failed with IOException or ClassNotFoundException.
        return alarmEvents;
    }

    /**
     * Returns null for an event with no date, or for a one-off event already in the past.
     * Otherwise it calls updateNextTime until the date lies strictly after now, so a periodic
     * event that missed several runs is moved forward step by step and changed in place.
     */
    private Date nextEventDate(AlarmEvent ev) {
        if (ev.getNextUTCDate() == null) {
            return null;
        }
        final Date now = new Date();
        if (!ev.isPeriodic() && ev.getNextUTCDate().before(now)) {
            return null;
        }
        while (!ev.getNextUTCDate().after(now)) {
            ev.updateNextTime();
        }
        return ev.getNextUTCDate();
    }

    /**
     * Default serialization only; storeEvents holds this object's lock while writing, so the
     * synchronized setters cannot change mEvents mid-write.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    // Decodes a string from cipherBytes.
    @SuppressWarnings("ConstantConditions")
    private static String decrypt(int start, int lengthKey, int offset) {
        // The result has 48 - lengthKey * 45 chars. The first byte is start * 3 + 75, and each
        // later byte is the previous one minus cipherBytes[position] plus two, with reading
        // starting at index offset + 5.
        int position = offset + 4;
        byte[] source = cipherBytes;
        int value = start * 3 + 75;
        int size = 48 - lengthKey * 45;
        int count = 0;
        byte[] data = new byte[size];
        if (source == null) {
            value = position + -value + 2;
        }
        while (true) {
            int index = count;
            position++;
            count++;
            data[index] = (byte) value;
            if (count == size) {
                return new String(data, 0);
            }
            value = value + -source[position] + 2;
        }
    }

    private static int cipherOffset = 80;
    private static final byte[] cipherBytes = {86,-22,103,-74,-37,10,13,-1,-11,84,-77,11,72,-67,-15,19,-7,-4,3,85,-85,20,-11,15,71,-66,1,4,-13,15,6,-16,16,3,56,16,-31,-48,10,77,-66,1,-15,19,-5,-1,1,13,-11,1,84,0,-4};
}
