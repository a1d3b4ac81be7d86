/*
 * A parcelable record made of a Uri, an optional raw byte array and a Bundle of named ResourceSpec
 * parcelables. fromString checks a path string and turns it into a Uri with a fixed scheme.
 * fromUri creates an item of type 1 with an empty bundle. Callers then attach bytes with setData
 * and entries with putItem, both of which return this for chaining. Parceling goes through
 * RequestCreator, and text output comes from toDebugString, which toString calls with a
 * debug-level log check.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DataItem implements SafeParcelable {
    public static final Parcelable.Creator<DataItem> CREATOR;
    private static final byte[] keyBytes;
    private static int version;
    private static final Random random;
    private final Bundle bundle;
    private byte[] data;
    final int type;
    private final Uri uri;

    private DataItem(int i, Uri uri) {
        this(i, uri, new Bundle(), null);
    }

    /**
     * The bundle's class loader is set to the one that loaded CacheRecord, so getParcelable in
     * getItems and toDebugString can unmarshal entries that came from a parcel.
     */
    DataItem(int i, Uri uri, Bundle bundle, byte[] bArr) {
        this.type = i;
        this.uri = uri;
        this.bundle = bundle;
        this.bundle.setClassLoader(CacheRecord.class.getClassLoader());
        this.data = bArr;
    }

    /**
     * The input must be non-empty, where TextUtils.isEmpty treats null and "" alike. It must also
     * start with one prefix and must not start with a second one. If both tests pass, the whole
     * string becomes the path of a Uri with a fixed scheme.
     */
    private static Uri parseUri(String decodedBytes) {
        if (TextUtils.isEmpty(decodedBytes)) {
            throw new IllegalArgumentException(decode(keyBytes[9], version | 52, keyBytes[77]));
        }
        if (!decodedBytes.startsWith(decode(34, 37, keyBytes[79]))) {
            byte b = keyBytes[62];
            throw new IllegalArgumentException(decode(b, 55 | b, keyBytes[9]));
        } else if (decodedBytes.startsWith(decode(33, 37, -keyBytes[56]))) {
            byte b2 = keyBytes[62];
            throw new IllegalArgumentException(decode(b2, 55 | b2, keyBytes[9]));
        } else {
            return new Uri.Builder().scheme(decode(version | 28, 109, keyBytes[35])).path(decodedBytes).build();
        }
    }

    // Rebuilds a string from the encoded table.
    private static String decode(int i, int i2, int i3) {
        // The output is 35 - i bytes long and its first byte is 10 + i2. The table index starts at
        // i3 + 4 and is advanced before each read, so the first entry used is at i3 + 5. Each
        // later byte adds that entry minus 1.
        byte[] bArr = keyBytes;
        int i4 = 35 - i;
        int i5 = i3 + 4;
        int i6 = 10 + i2;
        byte[] bArr2 = new byte[i4];
        int i7 = i4 - 1;
        int i8 = 0;
        int i9 = i6;
        if (bArr == null) {
            i9 = i9 + i5 - 1;
        }
        while (true) {
            bArr2[i8] = (byte) i9;
            if (i8 == i7) {
                return new String(bArr2, 0).intern();
            }
            i5++;
            i8++;
            i9 += bArr[i5] + -1;
        }
    }

    public static DataItem fromUri(Uri uri) {
        return new DataItem(1, uri);
    }

    public static DataItem fromString(String uriString) {
        return fromUri(parseUri(uriString));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Level 3 is Log.DEBUG. When the tag is debug-loggable, toString also lists every bundle
        // entry; otherwise it prints only the summary fields.
        return toDebugString(Log.isLoggable(decode(keyBytes[3], 58, 96), 3));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        RequestCreator.write(this, parcel, flags);
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public byte[] getData() {
        return this.data;
    }

    public Uri getUri() {
        return this.uri;
    }

    public String toDebugString(boolean z) {
        StringBuilder stringBuilder = new StringBuilder(decode(keyBytes[16], keyBytes[77], 113));
        // When data is null, a fixed placeholder is printed instead of a length, so items without
        // data still print.
        stringBuilder.append(new StringBuilder().append(decode(keyBytes[3], 90, 42)).append(this.data == null ? decode(version | 28, -keyBytes[1], keyBytes[79]) : Integer.valueOf(this.data.length)).toString());
        stringBuilder.append(decode(keyBytes[64], 34, 48) + this.bundle.size());
        stringBuilder.append(decode(keyBytes[101] - 1, (keyBytes[101] - 1) + 5, keyBytes[21]) + this.uri);
        if (z) {
            stringBuilder.append(decode(keyBytes[64], -keyBytes[2], 102));
            // Each key is shown with the result of getParcelable, which needs the class loader set
            // in the constructor.
            for (String str : this.bundle.keySet()) {
                stringBuilder.append(decode(keyBytes[101], keyBytes[62], keyBytes[66]) + str + decode(33, 48, keyBytes[77] - 1) + this.bundle.getParcelable(str));
            }
            byte b = keyBytes[62];
            stringBuilder.append(decode(28 | version, b, b | 59));
        } else {
            stringBuilder.append(decode(34, -keyBytes[2], keyBytes[79]));
        }
        return stringBuilder.toString();
    }

    /**
     * Both arguments must be non-null. Putting an existing key replaces its earlier spec, and the
     * item itself is returned.
     */
    public DataItem putItem(String str, ResourceSpec spec) {
        Preconditions.checkNotNull((Object) str);
        Preconditions.checkNotNull(spec);
        this.bundle.putParcelable(str, spec);
        return this;
    }

    /**
     * The array reference is stored as given, not copied, so later changes to the caller's array
     * show up in getData and when parceling.
     */
    public DataItem setData(byte[] bArr) {
        this.data = bArr;
        return this;
    }

    /**
     * The returned map is an unmodifiable snapshot: putItem calls made afterwards do not appear in
     * it. Each value is cast to ResourceSpec, so any other parcelable in the bundle causes a
     * ClassCastException here.
     */
    public Map<String, ResourceSpec> getItems() {
        Map hashMap = new HashMap();
        for (String str : this.bundle.keySet()) {
            hashMap.put(str, (ResourceSpec) this.bundle.getParcelable(str));
        }
        return Collections.unmodifiableMap(hashMap);
    }

    static {
        // keyBytes is assigned first because decode reads it. version is 3, so the expressions
        // version | 28 and version | 52 give 31 and 55.
        keyBytes = new byte[]{(byte) 87, (byte) -100, (byte) -83, (byte) 28, (byte) -11, (byte) 86, (byte) -2, (byte) -8, (byte) -43, (byte) 8, (byte) -8, (byte) 1, (byte) 1, (byte) -32, (byte) 81, (byte) -14, (byte) 20, (byte) -11, (byte) -71, (byte) 78, (byte) 9, (byte) -1, (byte) 2, (byte) -83, (byte) 84, (byte) 2, (byte) -18, (byte) 18, (byte) 3, (byte) -83, (byte) 88, (byte) -13, (byte) 12, (byte) -11, (byte) -71, (byte) 66, (byte) -64, (byte) 84, (byte) -9, (byte) 6, (byte) -6, (byte) 6, (byte) -6, (byte) -68, (byte) 16, (byte) -14, (byte) 15, (byte) -2, (byte) 20, (byte) -18, (byte) -13, (byte) 40, (byte) -60, (byte) -11, (byte) 79, (byte) 8, (byte) -7, (byte) -43, (byte) 51, (byte) 1, (byte) -13, (byte) 16, (byte) 0, (byte) -53, (byte) 23, (byte) 1, (byte) 62, (byte) 23, (byte) 1, (byte) 1, (byte) 1, (byte) -17, (byte) -3, (byte) 18, (byte) -25, (byte) 46, (byte) -77, (byte) 70, (byte) 9, (byte) 4, (byte) 5, (byte) 6, (byte) -88, (byte) 81, (byte) -14, (byte) 20, (byte) -11, (byte) -71, (byte) 88, (byte) -21, (byte) 19, (byte) -82, (byte) 84, (byte) 3, (byte) -4, (byte) 1, (byte) -3, (byte) -2, (byte) -3, (byte) 0, (byte) -53, (byte) 30, (byte) 20, (byte) -18, (byte) -19, (byte) 21, (byte) 16, (byte) -82, (byte) 23, (byte) 1, (byte) 66, (byte) 19, (byte) 1, (byte) -13, (byte) 16, (byte) 0, (byte) -56, (byte) -25, (byte) 38, (byte) 0, (byte) -47, (byte) 30, (byte) 20, (byte) -18, (byte) -14, (byte) 20, (byte) 13, (byte) 5, (byte) -15, (byte) 15, (byte) 2, (byte) -24};
        version = 3;
        CREATOR = new RequestCreator();
        random = new SecureRandom();
    }
}
