package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for the safe-parcel writer under the readable name the app's parcel creators call it
 * by. Play services 8.4.0 holds the writer under the obfuscated name {@link zzb}; each method here
 * hands over to it. beginHeader returns the position that finishHeader needs to fill in the size.
 */
public final class ParcelWriter {

    private ParcelWriter() {
    }

    public static int beginHeader(Parcel parcel) {
        return zzb.zzav(parcel);
    }

    public static void finishHeader(Parcel parcel, int start) {
        zzb.zzI(parcel, start);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        zzb.zza(parcel, id, value);
    }

    public static void writeByte(Parcel parcel, int id, byte value) {
        zzb.zza(parcel, id, value);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        zzb.zzc(parcel, id, value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        zzb.zza(parcel, id, value);
    }

    public static void writeFloat(Parcel parcel, int id, float value) {
        zzb.zza(parcel, id, value);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        zzb.zza(parcel, id, value, writeNull);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        zzb.zza(parcel, id, value, writeNull);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        zzb.zza(parcel, id, value, flags, writeNull);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        zzb.zza(parcel, id, value, writeNull);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value, boolean writeNull) {
        zzb.zza(parcel, id, value, writeNull);
    }

    public static void writeStringArray(Parcel parcel, int id, String[] value, boolean writeNull) {
        zzb.zza(parcel, id, value, writeNull);
    }

    public static void writeStringList(Parcel parcel, int id, List<String> value, boolean writeNull) {
        zzb.zzb(parcel, id, value, writeNull);
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        zzb.zza(parcel, id, value, flags, writeNull);
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int id, List<T> value, boolean writeNull) {
        zzb.zzc(parcel, id, value, writeNull);
    }
}
