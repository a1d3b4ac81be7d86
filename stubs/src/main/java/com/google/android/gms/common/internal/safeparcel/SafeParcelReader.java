package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for the safe-parcel reader under the name later Play services releases give it
 * (SafeParcelReader). Play services 8.4.0, which the app builds on, holds the same reader under
 * the obfuscated name {@link zza}; each method here hands over to it.
 */
public final class SafeParcelReader {

    private SafeParcelReader() {
    }

    /** The real reader's parse error (8.4.0: zza.zza). */
    public static class ParseException extends zza.zza {
        public ParseException(String message, Parcel parcel) {
            super(message, parcel);
        }
    }

    public static int readHeader(Parcel parcel) {
        return zza.zzat(parcel);
    }

    public static int getFieldId(int header) {
        return zza.zzca(header);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        zza.zzb(parcel, header);
    }

    public static int validateObjectHeader(Parcel parcel) {
        return zza.zzau(parcel);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return zza.zzc(parcel, header);
    }

    public static int readInt(Parcel parcel, int header) {
        return zza.zzg(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return zza.zzi(parcel, header);
    }

    public static float readFloat(Parcel parcel, int header) {
        return zza.zzl(parcel, header);
    }

    public static String createString(Parcel parcel, int header) {
        return zza.zzp(parcel, header);
    }

    public static String readString(Parcel parcel, int header) {
        return zza.zzp(parcel, header);
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        return zza.zzq(parcel, header);
    }

    // The creators of the copied classes are raw types, so the element type comes from the caller.
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        return (T) zza.zza(parcel, header, creator);
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        return zza.zzr(parcel, header);
    }

    public static byte[] createByteArray(Parcel parcel, int header) {
        return zza.zzs(parcel, header);
    }

    public static String[] createStringArray(Parcel parcel, int header) {
        return zza.zzB(parcel, header);
    }

    public static ArrayList<String> createStringList(Parcel parcel, int header) {
        return zza.zzD(parcel, header);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] createTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        return (T[]) zza.zzb(parcel, header, creator);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
        return zza.zzc(parcel, header, creator);
    }
}
