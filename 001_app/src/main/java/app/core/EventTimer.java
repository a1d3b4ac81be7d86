/*
 * Times one event identified by category and action, and reports each effective change to its
 * TrackerCore by adding itself to the tracker's pending set; TrackerCore.saveState later reads
 * that set through toBundle. All state sits behind one lock, and -1 marks an unset time. Times
 * come from SystemClock.elapsedRealtime, except startedAt and lastSeen, which callers supply.
 * setStartedAt with a value other than -1 must come first, since until then most setters leave
 * their fields alone. Spans are kept in a list in start order; startSpan opens them, and
 * endLastSpan can close only the newest.
 */
package app.core;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;

@ReportScope
public class EventTimer {
    private static final byte[] ENCODED = new byte[]{(byte) 119, (byte) -62, (byte) -58, (byte) 3, (byte) -11, (byte) 4, (byte) 3, (byte) -8, (byte) 3, (byte) -14, (byte) 3, (byte) -14, (byte) 12, (byte) -18, (byte) 15, (byte) 7, (byte) -8, (byte) -13, (byte) 0, (byte) -7, (byte) 3, (byte) 5, (byte) -11, (byte) -5, (byte) -2, (byte) -13, (byte) 12, (byte) -14, (byte) -1, (byte) 15, (byte) -17, (byte) 5, (byte) -17, (byte) 9, (byte) -3, (byte) -6, (byte) 8, (byte) 10, (byte) -6, (byte) -8, (byte) -1, (byte) 5, (byte) -8, (byte) 19, (byte) -11, (byte) 6, (byte) -1, (byte) -2, (byte) -13, (byte) 14, (byte) -3, (byte) -1, (byte) -1, (byte) 5, (byte) -14};
    private static int decodeSeed = 26;
    private final String action;
    private final String category;
    private long endTime;
    private boolean failed;
    private long lastSeen;
    /**
     * Guards every mutable field; tracker methods such as addPendingEvent and getStorage are
     * called while it is held.
     */
    private final Object lock;
    private long pausedAt;
    private long setAt;
    /**
     * Stays -1 until setStartedAt gives another value; while it is -1, startSpan, setLastSeen,
     * setFailed, setPaused, endLastSpan and the endTime part of finish do nothing.
     */
    private long startedAt;
    private final LinkedList<Span> spans;
    private final TrackerCore tracker;
    /**
     * Incremented once per span started; spans are only ever added, so it equals spans.size().
     */
    private long spanCount;

    /**
     * Holds one start and one end elapsedRealtime reading, each -1 until marked.
     */
    @ReportScope
    static final class Span {
        private static final byte[] ENCODED = new byte[]{(byte) 113, (byte) -36, (byte) 43, (byte) 49, (byte) -13, (byte) 13, (byte) 7, (byte) 8, (byte) -10, (byte) -1, (byte) 5, (byte) -7, (byte) 13};
        private static int decodeSeed = 230;
        private long startMillis = -1;
        private long endMillis = -1;

        public Span() {
        }

        // Rebuilds an obfuscated string from the delta table.
        private static String decode(int start, int offsetSeed, int lengthSeed) {
            // The output has lengthSeed + 5 bytes. The first is start * 3 + 116, and each next one
            // adds the next table entry minus 4, reading from index 9 - offsetSeed * 5 onward.
            int value = start * 3 + 116;
            int index = 8 - offsetSeed * 5;
            int length = lengthSeed + 5;
            int pos = 0;
            byte[] data = ENCODED;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + value - 4;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0);
                }
                index++;
                value = value + data[index] - 4;
            }
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            // Both key arguments derive from ENCODED[9], so editing the table changes the bundle
            // keys.
            int startKey = ENCODED[9] + 1;
            bundle.putLong(decode(startKey, startKey, startKey).intern(), this.startMillis);
            int endKeyStart = ENCODED[9] + 1;
            int endKeyRest = -ENCODED[9];
            bundle.putLong(decode(endKeyStart, endKeyRest, endKeyRest).intern(), this.endMillis);
            return bundle;
        }

        /**
         * Overwrites any earlier end; endLastSpan calls it only while the end is still -1.
         */
        public void markEnd() {
            this.endMillis = SystemClock.elapsedRealtime();
        }

        public long getEndMillis() {
            return this.endMillis;
        }

        public void markStart() {
            this.startMillis = SystemClock.elapsedRealtime();
        }
    }

    // Rebuilds an obfuscated string from the delta table.
    private static String decode(int lengthSeed, int start, int offsetSeed) {
        // The output has 11 - lengthSeed bytes. The first is start + 105, and each next one adds
        // the following table entry, reading from index offsetSeed + 5 onward; the result is
        // interned.
        int value = start + 105;
        byte[] data = ENCODED;
        int length = 11 - lengthSeed;
        int index = offsetSeed + 4;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + value;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            index++;
            value += data[index];
        }
    }

    public EventTimer(String category, String action) {
        this(ComponentHolder.getSectionReader(), category, action);
    }

    public EventTimer(TrackerCore tracker, String category, String action) {
        this.lock = new Object();
        this.lastSeen = -1;
        this.endTime = -1;
        this.failed = false;
        this.pausedAt = -1;
        this.spanCount = 0;
        this.setAt = -1;
        this.startedAt = -1;
        this.tracker = tracker;
        this.category = category;
        this.action = action;
        this.spans = new LinkedList();
    }

    public Bundle toBundle() {
        Bundle bundle;
        synchronized (this.lock) {
            bundle = new Bundle();
            // Every key is built by decode from arguments drawn from ENCODED, so the table fixes
            // the key names and their lengths.
            bundle.putString(decode(ENCODED[5], ENCODED[37], ENCODED[45]), this.category);
            bundle.putString(decode(ENCODED[21], ENCODED[37], ENCODED[49]), this.action);
            byte b = ENCODED[18];
            bundle.putBoolean(decode(b, b, b | 32), this.failed);
            bundle.putLong(decode(ENCODED[15], -ENCODED[4], ENCODED[43]), this.setAt);
            bundle.putLong(decode(-ENCODED[24], -ENCODED[4], 42), this.startedAt);
            bundle.putLong(decode(ENCODED[15], -ENCODED[4], ENCODED[28]), this.endTime);
            bundle.putLong(decode(ENCODED[45], -ENCODED[4], -ENCODED[24]), this.pausedAt);
            bundle.putLong(decode(ENCODED[36], ENCODED[15], ENCODED[12]), this.spanCount);
            bundle.putLong(decode(ENCODED[21], -ENCODED[4], -ENCODED[4] << 1), this.lastSeen);
            ArrayList<Bundle> arrayList = new ArrayList<>();
            for (Span span : this.spans) {
                arrayList.add(span.toBundle());
            }
            bundle.putParcelableArrayList(decode(ENCODED[21], -ENCODED[4], -ENCODED[4] | 16), arrayList);
        }
        return bundle;
    }

    /**
     * Each effective call opens a new span even if the previous one is still open, and calls
     * recordOpen on the tracker's storage.
     */
    public void startSpan() {
        synchronized (this.lock) {
            if (this.startedAt != -1) {
                Span span = new Span();
                span.markStart();
                this.spans.add(span);
                this.spanCount++;
                this.tracker.getStorage().recordOpen();
                // pendingEvents is a HashSet and this class keeps Object's identity equals, so
                // repeated registrations of one timer leave a single entry.
                this.tracker.addPendingEvent(this);
            }
        }
    }

    public void setLastSeen(long lastSeen) {
        synchronized (this.lock) {
            if (this.startedAt != -1) {
                this.lastSeen = lastSeen;
                this.tracker.addPendingEvent(this);
            }
        }
    }

    public void setFailed(boolean failed) {
        synchronized (this.lock) {
            if (this.startedAt != -1) {
                this.failed = failed;
                this.tracker.addPendingEvent(this);
            }
        }
    }

    /**
     * endTime is set only on the first call after start. recordError on the storage runs on every
     * call, even before start or after an earlier finish.
     */
    public void finish() {
        synchronized (this.lock) {
            if (this.startedAt != -1 && this.endTime == -1) {
                this.endTime = SystemClock.elapsedRealtime();
                this.tracker.addPendingEvent(this);
            }
            this.tracker.getStorage().recordError();
        }
    }

    /**
     * Accepts -1 too, which turns the gated methods back into no-ops; only a value other than -1
     * registers the timer.
     */
    public void setStartedAt(long startedAt) {
        synchronized (this.lock) {
            this.startedAt = startedAt;
            if (this.startedAt != -1) {
                this.tracker.addPendingEvent(this);
            }
        }
    }

    /**
     * Not gated by startedAt: each call overwrites setAt with the current elapsedRealtime and
     * records the request with that time in the tracker's storage.
     */
    public void attachMetadata(AdRequestParcel adRequest2) {
        synchronized (this.lock) {
            this.setAt = SystemClock.elapsedRealtime();
            StatusReporter2 pulseTable = this.tracker.getStorage();
            pulseTable.recordValue(adRequest2, this.setAt);
        }
    }

    /**
     * pausedAt is updated on every call once started. With paused false it also becomes endTime,
     * replacing any value set by finish: finish at 1000 then setPaused(false) at 1500 leaves
     * endTime 1500. Only that case registers the timer.
     */
    public void setPaused(boolean paused) {
        synchronized (this.lock) {
            if (this.startedAt != -1) {
                this.pausedAt = SystemClock.elapsedRealtime();
                if (!paused) {
                    this.endTime = this.pausedAt;
                    this.tracker.addPendingEvent(this);
                }
            }
        }
    }

    /**
     * Only the newest span is closed: after two startSpan calls and one endLastSpan, the first
     * span keeps endMillis -1.
     */
    public void endLastSpan() {
        synchronized (this.lock) {
            if (this.startedAt != -1 && !this.spans.isEmpty()) {
                Span span = (Span) this.spans.getLast();
                if (span.getEndMillis() == -1) {
                    span.markEnd();
                    this.tracker.addPendingEvent(this);
                }
            }
        }
    }
}
