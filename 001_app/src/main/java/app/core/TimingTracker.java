/*
 * Records named timing events relative to parent spans and turns them into a compact string. It
 * also keeps a parameter map that starts with the host and uri given to the constructor. lock
 * guards the span list, label, parent, current span and parameter writes. When enabled is false,
 * newSpan returns null, so addEvents(Node2, String...) returns false and records nothing.
 * serialize drains the recorded events, so each one is reported once. snapshotParams merges in the
 * parent's parameters when both a parent and an EventLogger exist.
 */
package app.core;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TimingTracker {
    private static final byte[] table = {114, -104, 119, 7, 1, -14, 14, -3, 4, 0, 8, -4, -6, 0, 8, 15, -16};
    private static int seed = 173;

    /**
     * LinkedList keeps events in the order they were added, which is the order serialize writes
     * them in.
     */
    private final List<Node2> spans = new LinkedList<>();
    /**
     * LinkedHashMap keeps parameters in insertion order, with host first and then uri.
     */
    private final Map<String, String> params;

    private final Object lock = new Object();
    private String label;
    private TimingTracker parent;
    private Node2 currentSpan;
    /**
     * When false, the span, label, parameter and untimed addEvents methods do nothing.
     */
    boolean enabled;

    public TimingTracker(boolean enabled, String host, String uri) {
        this.params = new LinkedHashMap<>();
        this.enabled = enabled;
        byte keyIdx = table[4];
        params.put(decodeString(keyIdx, keyIdx, table[9]).intern(), host);
        byte keyIdx1 = table[9];
        params.put(decodeString(keyIdx1, keyIdx1, keyIdx1).intern(), uri);
    }

    // Rebuilds an encoded string from the byte table.
    private static String decodeString(int base, int count, int shift) {
        byte[] bytes0 = table;
        int value = 97 - shift * 4;
        // The output holds 9 - 3*base bytes. pos is incremented before each read, so the first
        // entry used is one past 8 - 5*count, and each step subtracts the entry and adds 3.
        int pos = 8 - count * 5;
        int index = 0;
        int length = 9 - base * 3;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if(bytes0 == null) {
            value = last + -value + 3;
        }
        while(true) {
            pos++;
            bytes[index] = (byte)value;
            if(index == last) {
                return new String(bytes, 0);
            }
            index++;
            byte keyByte = bytes0[pos];
            value = value + -keyByte + 3;
        }
    }

    /**
     * Returns the params map itself when there is no parent or no EventLogger. Otherwise the
     * logger merges it with the parent's snapshot, recursing up the parent chain.
     */
    Map<String, String> snapshotParams() {
        synchronized(lock) {
            EventLogger logger = ComponentHolder.getSectionReader().getDeviceInfo();
            if(logger == null || parent == null) {
                return params;
            } else {
                return logger.mergeParams(params, parent.snapshotParams());
            }
        }
    }

    public void startSpan() {
        synchronized(lock) {
            // newSpan returns null when disabled, so currentSpan can be null afterwards.
            currentSpan = newSpan();
        }
    }

    public Node2 getCurrentSpan() {
        synchronized(lock) {
            return currentSpan;
        }
    }

    public Node2 newSpan() {
        // The time comes from the ComponentHolder clock, so spans share one time source.
        return newSpan(ComponentHolder.getYinYangRules().currentTimeMillis());
    }

    public Node2 newSpan(long timestamp) {
        if(!enabled) {
            return null;
        } else {
            return new Node2(timestamp, null, null);
        }
    }

    public void setLabel(String label) {
        if(!enabled) {
            return;
        }
        synchronized(lock) {
            this.label = label;
        }
    }

    /**
     * Null or empty values are ignored. The logger chooses a handler for each key, and that
     * handler writes into params while the lock is held.
     */
    public void addParam(String key, String value) {
        if(!enabled || TextUtils.isEmpty(value)) {
            return;
        }
        EventLogger logger = ComponentHolder.getSectionReader().getDeviceInfo();
        if(logger == null) {
            return;
        }
        synchronized(lock) {
            logger.getHandler(key).zza(params, key, value);
        }
    }

    public void setParent(TimingTracker parent) {
        synchronized(lock) {
            this.parent = parent;
        }
    }

    /**
     * This overload does not check enabled or a null parent and always returns true. Each name
     * becomes one event, and all of them share the same timestamp.
     */
    public boolean addEvents(Node2 parent, long timestamp, String... names) {
        synchronized(lock) {
            for(String name : names) {
                Node2 span = new Node2(timestamp, name, parent);
                spans.add(span);
            }
        }
        return true;
    }

    public boolean addEvents(Node2 parent, String... names) {
        if(!enabled || parent == null) {
            return false;
        }
        long timestamp = ComponentHolder.getYinYangRules().currentTimeMillis();
        return addEvents(parent, timestamp, names);
    }

    public String serialize() {
        StringBuilder builder = new StringBuilder();
        String result;
        synchronized(lock) {
            for(Node2 span : spans) {
                long timestamp = span.getTimestamp();
                String name = span.getName();
                Node2 spanParent = span.getParent();
                // Events with no parent or a non-positive timestamp are skipped. A kept child at
                // 1500 under a parent at 1200 appends "name.300,".
                if(spanParent != null && timestamp > 0L) {
                    long diff = timestamp - spanParent.getTimestamp();
                    builder.append(name).append('.').append(diff).append(',');
                }
            }
            // The list is cleared under the same lock as the loop, so no event is added between
            // being written and being removed.
            spans.clear();
            // A set label follows the last comma. Without one, the trailing comma is trimmed, so
            // two events give "a.10,b.20".
            if(!TextUtils.isEmpty(label)) {
                builder.append(label);
            } else if(builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }
            result = builder.toString();
        }
        return result;
    }
}
