package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.ads.internal.overlay.AdLauncherIntentInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzg;
import com.google.android.gms.ads.internal.overlay.zzp;
import com.google.android.gms.internal.zzdb;

/**
 * Parcelable bundle of listeners and settings for one request. Each public constructor fixes kind
 * (1 to 4) and leaves the fields that kind does not use as null, false or -1.
 */
@ReportScope
public final class PulseParcel implements SafeParcelable {

    /**
     * Delta table for decode(). Each stored byte moves the previous output char, so editing one
     * entry shifts every char after it.
     */
    private static final byte[] encodedTable = new byte[]{115, -75, -115, 114, 17, 3, -58, 62, 13, 5, -3, 10, -2, -50, 56, 18, -5, 19, 2,
            -1, 0, -49, 62, 11, 11, -64, 56, 8, 20, -64, 64, 10, -4, 18, 1, -8, 16, -57, 70, 12, -12, 18, -1, -6, 29, -70, 24, 40, -16, 44,
            -12, 18, -1, -6, 29, -43, 42, -3, 14};
    private static int seed = 103;

    public static final ResultCreator3 CREATOR = new ResultCreator3();
    public final int version;
    public final AdLauncherIntentInfoParcel config;
    public final com.google.android.gms.ads.internal.client.zza sessionListener;
    public final zzg requestListener;
    public final ConfigContext dataListener;
    public final zzdb statusListener;
    public final String summary;
    public final boolean enabled;
    public final String label;
    public final zzp eventListener;
    public final int mode;
    public final int kind;
    public final String detail;
    public final AdConfig2 options;
    public final StringListCallback resultListener;
    public final String tag;
    public final ParcelableFlags extra;

    /**
     * Receives listeners as raw binders and unwraps each through zzd.zza.zzbs and zze.zzp. A
     * wrapped object of another type fails the cast with ClassCastException.
     */
    PulseParcel(int i, AdLauncherIntentInfoParcel cue, IBinder iBinder, IBinder iBinder2, IBinder iBinder3,
            IBinder iBinder4, String str, boolean z, String str2, IBinder iBinder5, int i2,
            int i3, String str3, AdConfig2 markerData, IBinder iBinder6, String str4,
            ParcelableFlags controlerParcelable) {
        this.version = i;
        this.config = cue;
        this.sessionListener = (com.google.android.gms.ads.internal.client.zza) zze.zzp(zzd.zza.zzbs(iBinder));
        this.requestListener = (zzg) zze.zzp(zzd.zza.zzbs(iBinder2));
        this.dataListener = (ConfigContext) zze.zzp(zzd.zza.zzbs(iBinder3));
        this.statusListener = (zzdb) zze.zzp(zzd.zza.zzbs(iBinder4));
        this.summary = str;
        this.enabled = z;
        this.label = str2;
        this.eventListener = (zzp) zze.zzp(zzd.zza.zzbs(iBinder5));
        this.mode = i2;
        this.kind = i3;
        this.detail = str3;
        this.options = markerData;
        this.resultListener = (StringListCallback) zze.zzp(zzd.zza.zzbs(iBinder6));
        this.tag = str4;
        this.extra = controlerParcelable;
    }

    /**
     * Kind 3 with metadata. Arguments do not follow field order: metaDataUrl goes to summary,
     * userId to label and setMetadataCallback to statusListener. Match callers by name, not
     * position.
     */
    public PulseParcel(com.google.android.gms.ads.internal.client.zza clientSideCallback,
            zzg metadataSaveCallbacksCallback,
            zzdb setMetadataCallback,
            zzp refreshStreamsCallback,
            ConfigContext loadPlaybackStateByMetadataCallback,
            boolean z,
            int playbackState,
            String userId,
            String metaDataUrl,
            AdConfig2 reportData,
            StringListCallback setPlaySpeedCallback) {
        this.version = 4;
        this.config = null;
        this.sessionListener = clientSideCallback;
        this.requestListener = metadataSaveCallbacksCallback;
        this.dataListener = loadPlaybackStateByMetadataCallback;
        this.statusListener = setMetadataCallback;
        this.summary = metaDataUrl;
        this.enabled = z;
        this.label = userId;
        this.eventListener = refreshStreamsCallback;
        this.mode = playbackState;
        this.kind = 3;
        this.detail = null;
        this.options = reportData;
        this.resultListener = setPlaySpeedCallback;
        this.tag = null;
        this.extra = null;
    }

    /**
     * Kind 3 with a local source. localSource goes to detail, and summary and label stay null.
     * That null/non-null split is the only difference from the other kind 3 shape.
     */
    public PulseParcel(com.google.android.gms.ads.internal.client.zza clientSideCallback,
            zzg playCallback,
            zzdb setMetadataCallback,
            zzp refreshStreamsCallback,
            ConfigContext loadPlaybackStateCallback,
            boolean z,
            int playbackState,
            String localSource,
            AdConfig2 reportData,
            StringListCallback setPlaySpeedCallback) {
        this.version = 4;
        this.config = null;
        this.sessionListener = clientSideCallback;
        this.requestListener = playCallback;
        this.dataListener = loadPlaybackStateCallback;
        this.statusListener = setMetadataCallback;
        this.summary = null;
        this.enabled = z;
        this.label = null;
        this.eventListener = refreshStreamsCallback;
        this.mode = playbackState;
        this.kind = 3;
        this.detail = localSource;
        this.options = reportData;
        this.resultListener = setPlaySpeedCallback;
        this.tag = null;
        this.extra = null;
    }

    /**
     * Kind 1, the only shape that sets tag and extra. It always has enabled false and no status or
     * result listener.
     */
    public PulseParcel(com.google.android.gms.ads.internal.client.zza clientSideCallback,
            zzg callback2,
            zzp refreshStreamsCallback,
            ConfigContext loadPlaybackStateByMetadataCallback,
            int playbackState,
            AdConfig2 adData,
            String manifestId,
            ParcelableFlags persistFlag) {
        this.version = 4;
        this.config = null;
        this.sessionListener = clientSideCallback;
        this.requestListener = callback2;
        this.dataListener = loadPlaybackStateByMetadataCallback;
        this.statusListener = null;
        this.summary = null;
        this.enabled = false;
        this.label = null;
        this.eventListener = refreshStreamsCallback;
        this.mode = playbackState;
        this.kind = 1;
        this.detail = null;
        this.options = adData;
        this.resultListener = null;
        this.tag = manifestId;
        this.extra = persistFlag;
    }

    /**
     * Kind 2. Like kind 1 but keeps the caller's enabled flag and sets no tag or extra.
     */
    public PulseParcel(com.google.android.gms.ads.internal.client.zza clientSideCallback,
            zzg callback2,
            zzp refreshStreamsCallback,
            ConfigContext loadPlaybackStateCallback,
            boolean z,
            int playbackState,
            AdConfig2 adData) {
        this.version = 4;
        this.config = null;
        this.sessionListener = clientSideCallback;
        this.requestListener = callback2;
        this.dataListener = loadPlaybackStateCallback;
        this.statusListener = null;
        this.summary = null;
        this.enabled = z;
        this.label = null;
        this.eventListener = refreshStreamsCallback;
        this.mode = playbackState;
        this.kind = 2;
        this.detail = null;
        this.options = adData;
        this.resultListener = null;
        this.tag = null;
        this.extra = null;
    }

    /**
     * Kind 4, the only shape that carries config. It has no data listener and always uses mode -1.
     */
    public PulseParcel(AdLauncherIntentInfoParcel targetServiceParcelable, com.google.android.gms.ads.internal.client.zza clientSideCallback,
            zzg callback2,
            zzp refreshStreamsCallback,
            AdConfig2 adData) {
        this.version = 4;
        this.config = targetServiceParcelable;
        this.sessionListener = clientSideCallback;
        this.requestListener = callback2;
        this.dataListener = null;
        this.statusListener = null;
        this.summary = null;
        this.enabled = false;
        this.label = null;
        this.eventListener = refreshStreamsCallback;
        this.mode = -1;
        this.kind = 4;
        this.detail = null;
        this.options = adData;
        this.resultListener = null;
        this.tag = null;
        this.extra = null;
    }

    // String Decoding Routine
    private static String decode(int caseNum, int decodeKey, int decodeKey2) {
        // Output length is 56 - 4 * decodeKey2 and the table start is 4 - 4 * decodeKey. With (1,
        // 1, 1) it builds 52 chars, starting at 97 and reading table entries 0 to 50.
        byte[] t = encodedTable;
        int value = 99 - caseNum * 2;
        int length = 56 - decodeKey2 * 4;
        int index = 4 - decodeKey * 4;
        int count = 0;
        byte[] decoded = new byte[length];
        if (t == null) {
            int k = index;
            index++;
            value = k + length - 5;
        }

        while (true) {
            // The (byte) cast keeps only the low 8 bits, so a running value of 300 is stored as
            // 44.
            decoded[count++] = (byte) value;
            if (count == length) {
                // The hibyte constructor maps each byte to one char from 0 to 255, with no charset
                // decoding.
                return new String(decoded, 0);
            }
            // Reads length - 1 entries from the start index. These must stay inside the table or
            // the loop throws ArrayIndexOutOfBoundsException.
            byte b = t[index];
            index++;
            value = value + b - 5;
        }
    }

    public static PulseParcel readFromIntent(Intent intent) {
        try {
            byte seedFlag = encodedTable[20];
            String key = decode(seedFlag, seedFlag, seedFlag).intern();
            // Must use the same key that writeToIntent uses for the outer extra.
            Bundle bundle = intent.getBundleExtra(key);
            // Without the app class loader, getParcelable cannot resolve PulseParcel when it
            // unparcels.
            bundle.setClassLoader(PulseParcel.class.getClassLoader());
            seedFlag = encodedTable[20];
            key = decode(seedFlag, seedFlag, seedFlag).intern();
            return (PulseParcel) bundle.getParcelable(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nests the parcel in a one-entry Bundle under the same key that is used for the intent extra.
     * readFromIntent reads both levels with that key.
     */
    public static void writeToIntent(Intent intent, PulseParcel cue) {
        Bundle bundle = new Bundle(1);
        byte seedFlag = encodedTable[20];
        String key = decode(seedFlag, seedFlag, seedFlag).intern();
        bundle.putParcelable(key, cue);
        seedFlag = encodedTable[20];
        String key2 = decode(seedFlag, seedFlag, seedFlag).intern();
        intent.putExtra(key2, bundle);
    }

    @Override
    public int describeContents() {
        // Nothing here carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ResultCreator3.writeStatus(this, dest, flags);
    }

    /**
     * Rewraps a listener as a binder for writing. This mirrors the unwrap in the package-private
     * constructor.
     */
    IBinder getStatusBinder() {
        return zze.zzC(this.statusListener).asBinder();
    }

    IBinder getEventBinder() {
        return zze.zzC(this.eventListener).asBinder();
    }

    IBinder getRequestBinder() {
        return zze.zzC(this.requestListener).asBinder();
    }

    IBinder getResultBinder() {
        return zze.zzC(this.resultListener).asBinder();
    }

    IBinder getSessionBinder() {
        return zze.zzC(this.sessionListener).asBinder();
    }

    IBinder getDataBinder() {
        return zze.zzC(this.dataListener).asBinder();
    }
}
