/*
 * Reads and writes a wearable data map in protobuf wire format by hand. Node3 holds repeated Entry
 * messages, each Entry holds a key and a Value, and each Value holds a kind number and a Payload
 * whose fields carry the data. Every class pairs writeTo with zzz, which must count exactly the
 * bytes writeTo emits, and with mergeFrom, which loops over tags until the input ends. Payload can
 * hold further Entry and Value messages, so maps and lists nest to any depth.
 */
package app.core;

import com.google.android.gms.internal.zzsm;
import com.google.android.gms.internal.zzsn;
import com.google.android.gms.internal.zzst;
import com.google.android.gms.internal.zzsu;
import com.google.android.gms.internal.zzsx;

import java.io.IOException;

/**
 * The protobuf (nano, Play services' runtime: zzsu message, zzsn output, zzsm input) of a wearable
 * data item's map: entries of key and typed value (NodeCodec gives the kinds). Fields are written
 * when they differ from their defaults; repeated ones one element a tag.
 */
public final class Node3 extends zzsu {
    /**
     * Starts empty rather than null, so the loops in writeTo and zzz need no null check; parsing
     * grows it by one element for each field-1 tag.
     */
    public Entry[] entries = new Entry[0];

    /**
     * Merges the whole byte array into a fresh Node3; malformed input ends in the declared zzst.
     */
    public static Node3 parse(byte[] data) throws zzst {
        return zzsu.mergeFrom(new Node3(), data);
    }

    @Override
    public void writeTo(zzsn out) throws IOException {
        // Null slots are skipped here and in zzz alike, which keeps the computed size equal to the
        // bytes written.
        for (Entry e : entries) {
            if (e != null) out.zza(1, e);
        }
        super.writeTo(out);
    }

    @Override
    protected int zzz() {
        int size = super.zzz();
        for (Entry e : entries) {
            if (e != null) size += zzsn.zzc(1, e);
        }
        return size;
    }

    @Override
    public Node3 mergeFrom(zzsm in) throws IOException {
        // A tag of 10 is field 1 with wire type 2 (1 << 3 | 2), a length-prefixed entry. Tag 0
        // means the input ended, and any other tag goes to zzsx.zzb, with reading stopping when
        // that returns false.
        while (true) {
            int tag = in.zzIX();
            if (tag == 10) {
                Entry e = new Entry();
                in.zza(e);
                entries = append(entries, e);
            } else if (tag == 0 || !zzsx.zzb(in, tag)) {
                return this;
            }
        }
    }

    static <T> T[] append(T[] array, T item) {
        T[] result = java.util.Arrays.copyOf(array, array.length + 1);
        result[array.length] = item;
        return result;
    }

    /**
     * One key and value pair of the map; an empty key and a null value are both left out of the
     * output.
     */
    public static final class Entry extends zzsu {
        public String key = "";
        public Value value;

        @Override
        public void writeTo(zzsn out) throws IOException {
            if (!key.equals("")) out.zzn(1, key);
            if (value != null) out.zza(2, value);
            super.writeTo(out);
        }

        @Override
        protected int zzz() {
            int size = super.zzz();
            if (!key.equals("")) size += zzsn.zzo(1, key);
            if (value != null) size += zzsn.zzc(2, value);
            return size;
        }

        @Override
        public Entry mergeFrom(zzsm in) throws IOException {
            while (true) {
                int tag = in.zzIX();
                // Tag 18 is field 2, also length-prefixed; a second value field merges into the
                // Value already built instead of replacing it.
                if (tag == 10) {
                    key = in.readString();
                } else if (tag == 18) {
                    if (value == null) value = new Value();
                    in.zza(value);
                } else if (tag == 0 || !zzsx.zzb(in, tag)) {
                    return this;
                }
            }
        }

        /**
         * Tags its payload with a kind number. Kind 0 is the default and is never written, so
         * after a round trip it cannot be told apart from a missing kind.
         */
        public static final class Value extends zzsu {
            public int kind;
            public Payload payload;

            @Override
            public void writeTo(zzsn out) throws IOException {
                if (kind != 0) out.zzA(1, kind);
                if (payload != null) out.zza(2, payload);
                super.writeTo(out);
            }

            @Override
            protected int zzz() {
                int size = super.zzz();
                if (kind != 0) size += zzsn.zzC(1, kind);
                if (payload != null) size += zzsn.zzc(2, payload);
                return size;
            }

            @Override
            public Value mergeFrom(zzsm in) throws IOException {
                while (true) {
                    int tag = in.zzIX();
                    // Tag 8 is field 1 as a varint (1 << 3 | 0).
                    if (tag == 8) {
                        kind = in.zzJb();
                    } else if (tag == 18) {
                        if (payload == null) payload = new Payload();
                        in.zza(payload);
                    } else if (tag == 0 || !zzsx.zzb(in, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Holds each form a value can take in its own field; only fields that differ from
             * their defaults, plus every repeated element, reach the output.
             */
            public static final class Payload extends zzsu {
                public byte[] bytes = new byte[0];
                public String text = "";
                public double doubleValue;
                public float floatValue;
                public long longValue;
                public int intValue;
                public int byteValue;
                public boolean boolValue;
                public Entry[] entries = new Entry[0];
                public Value[] values = new Value[0];
                public String[] strings = new String[0];
                public long[] longs = new long[0];
                public float[] floats = new float[0];
                public long index;

                @Override
                public void writeTo(zzsn out) throws IOException {
                    if (bytes.length != 0) out.zza(1, bytes);
                    if (!text.equals("")) out.zzn(2, text);
                    // Comparing raw bits skips only +0.0; -0.0 has its sign bit set, so it is
                    // written and survives the round trip.
                    if (Double.doubleToLongBits(doubleValue) != 0L) out.zza(3, doubleValue);
                    if (Float.floatToIntBits(floatValue) != 0) out.zzb(4, floatValue);
                    if (longValue != 0L) out.zzb(5, longValue);
                    if (intValue != 0) out.zzA(6, intValue);
                    if (byteValue != 0) out.zzA(7, byteValue);
                    // A false boolean is the default and is left out.
                    if (boolValue) out.zze(8, true);
                    for (Entry e : entries) {
                        if (e != null) out.zza(9, e);
                    }
                    for (Value v : values) {
                        if (v != null) out.zza(10, v);
                    }
                    for (String s : strings) {
                        if (s != null) out.zzn(11, s);
                    }
                    // Repeated primitive longs and floats have no null slots, so every element is
                    // written, zeros included, each under its own tag.
                    for (long l : longs) {
                        out.zzb(12, l);
                    }
                    for (float f : floats) {
                        out.zzb(13, f);
                    }
                    if (index != 0L) out.zzb(14, index);
                    super.writeTo(out);
                }

                @Override
                protected int zzz() {
                    int size = super.zzz();
                    if (bytes.length != 0) size += zzsn.zzb(1, bytes);
                    if (!text.equals("")) size += zzsn.zzo(2, text);
                    if (Double.doubleToLongBits(doubleValue) != 0L) size += zzsn.zzb(3, doubleValue);
                    if (Float.floatToIntBits(floatValue) != 0) size += zzsn.zzc(4, floatValue);
                    if (longValue != 0L) size += zzsn.zzd(5, longValue);
                    if (intValue != 0) size += zzsn.zzC(6, intValue);
                    if (byteValue != 0) size += zzsn.zzC(7, byteValue);
                    if (boolValue) size += zzsn.zzf(8, true);
                    for (Entry e : entries) {
                        if (e != null) size += zzsn.zzc(9, e);
                    }
                    for (Value v : values) {
                        if (v != null) size += zzsn.zzc(10, v);
                    }
                    for (String s : strings) {
                        if (s != null) size += zzsn.zzo(11, s);
                    }
                    for (long l : longs) {
                        size += zzsn.zzd(12, l);
                    }
                    // Every field-13 float has the same size, one tag byte (109 is below 128) plus
                    // four bytes, so multiplying by the length matches writeTo; three floats add
                    // 15 bytes.
                    size += floats.length * zzsn.zzc(13, 0f);
                    if (index != 0L) size += zzsn.zzd(14, index);
                    return size;
                }

                @Override
                public Payload mergeFrom(zzsm in) throws IOException {
                    while (true) {
                        int tag = in.zzIX();
                        switch (tag) {
                            case 10: bytes = in.readBytes(); break;
                            case 18: text = in.readString(); break;
                            // 25 is field 3 as a 64-bit value (3 << 3 | 1) and 37 is field 4 as a
                            // 32-bit value (4 << 3 | 5); the varint fields 5 to 8 and 14 use tags
                            // 40, 48, 56, 64 and 112.
                            case 25: doubleValue = in.readDouble(); break;
                            case 37: floatValue = in.readFloat(); break;
                            case 40: longValue = in.zzJa(); break;
                            case 48: intValue = in.zzJb(); break;
                            case 56: byteValue = in.zzJb(); break;
                            case 64: boolValue = in.zzJc(); break;
                            case 74: {
                                Entry e = new Entry();
                                in.zza(e);
                                entries = append(entries, e);
                                break;
                            }
                            case 82: {
                                Value v = new Value();
                                in.zza(v);
                                values = append(values, v);
                                break;
                            }
                            case 90: strings = append(strings, in.readString()); break;
                            // Each tag 96 appends one varint long and each tag 109 appends one
                            // 32-bit float, growing the array by one per element; packed encodings
                            // of fields 12 and 13 carry other tags and fall to the default branch.
                            case 96: {
                                longs = java.util.Arrays.copyOf(longs, longs.length + 1);
                                longs[longs.length - 1] = in.zzJa();
                                break;
                            }
                            case 109: {
                                floats = java.util.Arrays.copyOf(floats, floats.length + 1);
                                floats[floats.length - 1] = in.readFloat();
                                break;
                            }
                            case 112: index = in.zzJa(); break;
                            default:
                                if (tag == 0 || !zzsx.zzb(in, tag)) {
                                    return this;
                                }
                        }
                    }
                }
            }
        }
    }
}
