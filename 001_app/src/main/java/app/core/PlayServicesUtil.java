package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Play services availability checks under the readable names the copied client code calls them
 * by; each method hands over to Play services 8.4.0's {@link GoogleApiAvailability}.
 */
public class PlayServicesUtil {
    public static final int playServicesVersion = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    private static final PlayServicesUtil instance = new PlayServicesUtil();
    private final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();

    public static PlayServicesUtil getInstance() {
        return instance;
    }

    /** 0 when Play services is installed and usable, else its ConnectionResult error code. */
    public int getPlayServicesStatus(Context context) {
        return availability.isGooglePlayServicesAvailable(context);
    }

    public boolean isGooglePlayErrorCode(int errorCode) {
        return availability.isUserResolvableError(errorCode);
    }

    /** Whether Play services is being updated, so the error should clear by itself. */
    public boolean isUserRecoverable(Context context, int errorCode) {
        return availability.zzd(context, errorCode);
    }

    public boolean isPackageValid(Context context, String packageName) {
        return availability.zzi(context, packageName);
    }

    public Intent getErrorIntent(int errorCode) {
        return availability.zzbu(errorCode);
    }

    public Intent getResolutionIntent(Context context, int errorCode, String tracking) {
        return availability.zza(context, errorCode, tracking);
    }

    /** Removes the notification Play services shows for an availability error. */
    public void cancelNotifications(Context context) {
        availability.zzal(context);
    }

    public Dialog createUpdatingDialog(Activity activity, DialogInterface.OnCancelListener listener) {
        return availability.zza(activity, listener);
    }
}
