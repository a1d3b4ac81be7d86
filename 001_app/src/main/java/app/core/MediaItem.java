/*
 * Holds one media record: a required title, an optional description, subtitle, summary, uri and
 * name, a timestamp and an id. writeToParcel hands the record to RecordCreator5, whose instance is
 * also CREATOR. toJson writes every field except id into a JSONObject whose keys come from decode
 * over keyTable, and equals compares those serialized strings. The static block fills keyTable
 * before any key is built. It also sets mask, which supplies one decode argument, and
 * defaultFactory.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItem implements SafeParcelable {
    private static int mask;
    private static final byte[] keyTable;
    public static final Parcelable.Creator<MediaItem> CREATOR;
    public static Clock defaultFactory;

    final int id;
    private String title;
    private String description;
    private String subtitle;
    private String summary;
    private Uri uri;
    private String name;
    private long timestamp;

    static {
        keyTable = new byte[]{
                115, -94, 27, -73, 6,
                5, 7, -8, 38, -26,
                -18, 9, 8, -8, 18,
                -18, 12, -5, 2, 27,
                -20, -3, 9, -7, 13,
                -7, -2, 9, -6, -4,
                6, 27, -28, 7, -4,
                -9, 4, 5, 12, -23,
                44, -18, -11, 9, 15,
                -12, -3, 18, -12, 50,
                -51, 2, 13, 38, -43,
                12, 0, 6
        };
        mask = 239;
        CREATOR = new RecordCreator5();
        defaultFactory = SystemClockImpl.getInstance();
    }

    MediaItem(int id, String title, String description, String subtitle, String summary, Uri uri, String
            name, long timestamp) {
        this.id = id;
        // Only title goes through Preconditions.checkNotNull. Every other field may be null and is
        // stored as passed.
        this.title = Preconditions.checkNotNull(title);
        this.description = description;
        this.subtitle = subtitle;
        this.summary = summary;
        this.uri = uri;
        this.name = name;
        this.timestamp = timestamp;
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Title and timestamp are always written. Each optional field is added only when it is
        // non-null, so a missing value leaves its key out rather than storing a JSON null.
        try {
            json.put(decode(keyTable[16], 53, -keyTable[42]), this.getTitle());
            if (this.getDescription() != null) {
                json.put(decode(keyTable[6], keyTable[56], keyTable[56]), this.getDescription());
            }

            if (this.getSubtitle() != null) {
                json.put(decode(keyTable[11], 1 + keyTable[14], keyTable[44]),
                        this.getSubtitle());
            }

            if (this.getSummary() != null) {
                json.put(decode(-keyTable[21], 30, 16),
                        this.getSummary());
            }

            if (this.getUri() != null) {
                json.put(decode(keyTable[4], -keyTable[39], keyTable[36]),
                        this.getUri().toString());
            }

            if (this.getName() != null) {
                json.put(decode(keyTable[56], 40 | keyTable[56], mask & 1),
                        this.getName());
            }

            json.put(decode(keyTable[56], keyTable[4], keyTable[44]), this.timestamp);
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // Rebuilds a key string by subtracting successive table entries.
    private static String decode(int lengthKey, int offset, int start) {
        // The output length is 14 - lengthKey and the first byte is 116 - start. Each later byte
        // is the previous one minus keyTable[index] plus 1, with index starting at offset + 4. For
        // example, lengthKey 4 gives a 10-byte key that reads 9 table entries. The result is
        // interned, so repeated keys share one instance.
        int pos = 0;
        byte[] table = keyTable;
        int index = offset + 4;
        int current = 116 - start;
        int length = 14 - lengthKey;
        byte[] out = new byte[length];
        if (table == null) {
            index++;
            current = current + -length + 1;
        }
        while (true) {
            int at = pos;
            pos++;
            out[at] = (byte) current;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            byte delta = table[index];
            index++;
            current = current + -delta + 1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Two items are equal when their JSON strings match, so id plays no part. Any object that
        // is not a MediaItem, including null, is unequal.
        return !(other instanceof MediaItem) ? false : ((MediaItem)other).toJsonString()
                .equals(this.toJsonString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parcel field layout lives in RecordCreator5's static writer, not in this class.
        RecordCreator5.writeToParcel(this, parcel, flags);
    }

    public String getSummary() {
        return this.summary;
    }

    public String toJsonString() {
        return this.toJson().toString();
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public Uri getUri() {
        return this.uri;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }
}
