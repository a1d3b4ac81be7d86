package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of an API call: a status code (0 is success), an optional message and an optional
 * PendingIntent. Written and read through ClientResultCreator.
 */
public final class Status2 implements SafeParcelable, ValueSupplier {
    public static final Parcelable.Creator<Status2> CREATOR = new ClientResultCreator();
    /** Waiting for a result timed out (code 15). */
    public static final Status2 TIMEOUT = new Status2(15);
    /** Waiting for a result was interrupted (code 14). */
    public static final Status2 CANCELED = new Status2(14);
    /** The call was canceled before its result came (code 16). */
    public static final Status2 NOT_ALLOWED = new Status2(16);
    private final int versionCode;
    private final int statusCode;
    private final String message;
    private final PendingIntent pendingIntent;

    Status2(int versionCode, int statusCode, String message, PendingIntent pendingIntent) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.message = message;
        this.pendingIntent = pendingIntent;
    }

    public Status2(int statusCode) {
        this(statusCode, null);
    }

    public Status2(int statusCode, String message) {
        this(1, statusCode, message, null);
    }

    int getVersionCode() {
        return versionCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    /** A status is its own result. */
    @Override
    public Status2 getResult() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ClientResultCreator.writeResult(this, parcel, flags);
    }
}
