package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvania.license.legacy.LicenseException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Licence gate of the application's older screens and of its start (KMSApplication): each
 * feature is asked by its number of the licence held in the legacy licence store
 * (LicenseManager3). Without an active licence in the store no feature is granted here.
 */
public final class ActivationHelper {
    private static final String TAG = "ActivationHelper";
    /** Feature number of the scheduled scan (KMSApplication.scheduleScanIfNeeded asks for it). */
    private static final int FEATURE_SCHEDULED_SCAN = 15;

    private static final List<ActivationObserver> observers = new CopyOnWriteArrayList<>();

    private ActivationHelper() {
    }

    /** Opens the licence store; a store that refuses leaves every feature locked. */
    public static void init(Context context) {
        synchronized (LicenseManager3.class) {
            try {
                LicenseManager3.init2(context);
                LicenseManager3.activate();
            } catch (LicenseException e) {
                Log.w(TAG, "licence store refused: " + e.getErrorCode());
            }
        }
    }

    public static void shutdown() {
        synchronized (LicenseManager3.class) {
            LicenseManager3.deactivate();
        }
        observers.clear();
    }

    public static void addObserver(ActivationObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public static boolean isFeatureAvailable(int feature) {
        synchronized (LicenseManager3.class) {
            return LicenseManager3.isFeatureAllowed(feature);
        }
    }

    public static boolean isFeatureEnabled(int feature) {
        return isFeatureAvailable(feature);
    }

    public static boolean isAllowed(int feature) {
        return isFeatureAvailable(feature);
    }

    /** Restricted while the store holds no active licence. */
    public static boolean isRestricted() {
        synchronized (LicenseManager3.class) {
            return !LicenseManager3.isActive();
        }
    }

    /** Scheduled scan jobs the licence allows: one when the scheduled scan is granted. */
    public static int getScheduledCount() {
        return isFeatureEnabled(FEATURE_SCHEDULED_SCAN) ? 1 : 0;
    }

    /** Drops the keys held in the store, as a new agreement starts the product afresh. */
    public static void clearActivation(Context context) {
        synchronized (LicenseManager3.class) {
            try {
                LicenseManager3.init2(context);
                for (int i = LicenseManager3.getNumberOfKeys() - 1; i >= 0; i--) {
                    LicenseManager3.removeKey(i);
                }
            } catch (LicenseException e) {
                Log.w(TAG, "licence store refused: " + e.getErrorCode());
            }
        }
        notifyObservers();
    }

    /** Reopens the store, so a licence it took in the meantime is read again. */
    public static void retryActivation() {
        synchronized (LicenseManager3.class) {
            LicenseManager3.deactivate();
            try {
                LicenseManager3.activate();
            } catch (LicenseException e) {
                Log.w(TAG, "licence store refused: " + e.getErrorCode());
            }
        }
        notifyObservers();
    }

    /** The trial prompt: opens the premium offer. */
    public static void showDialog(Context context) {
        Intent intent = PremiumActivity.createIntent(context, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void notifyObservers() {
        for (ActivationObserver observer : observers) {
            observer.onActivationChanged();
        }
    }
}
