/*
 * Maps a destination string to a screen: two fixed destinations lead to the activation wizard or a
 * settings page, and any other is looked up as a premium tab. Each compared string is built at run
 * time by decodeString from the routeKeys table. An optional web-view listener is asked to close
 * when the app is already activated or nothing matches.
 */
package app.core;

import android.app.Activity;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.ipm.gui.NewsWebView;

/**
 * Routes deep link destinations to the matching screen.
 */
public final class DeepLinkRouter {

    /**
     * Same as the three-argument form with no listener, so an unmatched destination is silently
     * ignored.
     */
    public static void route(String destination, Activity activity) {
        route(destination, activity, null);
    }

    public static void route(String destination, Activity activity, NewsWebView.OnWebViewEventsListener eventsListener) {
        // The destination must be non-null because equals is called on it. When the app is
        // activated, only a listener can react; without one, nothing happens.
        if (destination.equals(decodeString(routeKeys[170], routeKeys[45] - 1, routeKeys[45]))) {
            if (Sessions.isActivated()) {
                if (eventsListener != null) {
                    eventsListener.onCloseRequested();
                }
            } else {
                WizardActivity.start(activity, 0);
            }
            return;
        }

        if (destination.equals(decodeString(routeKeys[8], routeKeys[45] - 1, routeKeys[45]))) {
            SettingsNavigator.openSettingsAt(activity, 3);
            return;
        }

        // A result of -1 means that no tab matched or that the license is not active; in that case
        // only a listener is notified.
        int targetTab = findRouteIndex(destination);
        if (targetTab != -1) {
            activity.startActivity(PremiumActivity.createIntent(activity, targetTab));
        } else if (eventsListener != null) {
            eventsListener.onCloseRequested();
        }
    }

    /**
     * Returns a PremiumActivity tab index from 0 to 3, or -1. Every match requires an active
     * license, and tabs 3 and 2 also require telephony.
     */
    private static int findRouteIndex(String destination) {
        int index = -1;
        if (AppRoot.getLicensing().getLicense().getDetails().isActive()) {
            if (destination.equals(decodeString(routeKeys[0] - 1, routeKeys[35], routeKeys[45] - 1))) {
                index = 0;
            } else if (destination.equals(decodeString(85, -routeKeys[17], routeKeys[45] - 1))) {
                index = 1;
            } else if (destination.equals(decodeString(127, 35, routeKeys[45] - 1)) && DeviceFeatures.hasTelephony()) {
                index = 3;
            } else if (destination.equals(decodeString(routeKeys[45] - 1, -routeKeys[24], routeKeys[45] - 1))
                    && DeviceFeatures.hasTelephony()) {
                index = 2;
            }
        }
        return index;
    }

    /**
     * Builds a string of len + 8 chars: the first comes from 87 - seed * 22, and each next one
     * subtracts a routeKeys entry, starting at index 131 - n_len. String(byte[], int) with high
     * byte 0 turns each byte into one char, and the result is interned.
     */
    private static String decodeString(int n_len, int len, int seed) {
        int i = 87 - seed * 22;
        byte[] data = routeKeys;
        int size = len + 8;
        int k = 0;
        int j = 130 - n_len;
        byte[] res = new byte[size];
        if (data == null) {
            i += -j;
        }
        while (true) {
            j++;
            res[k++] = (byte) i;
            if (k == size) {
                return new String(res, 0).intern();
            }
            i += -data[j];
        }
    }

    private static final byte[] routeKeys = {
            48, 34, 9, -48, -18, -17, 25, -17, 14, 20, -34, 13, -8, 4, -12, 8, 39, -31, 4, -19, -1, 3, 13, 18, -33, 15, -11, 17, 15, -34, 9, -13, 21, -2, -22, 26, 15, -34, 3, -5, 15, 2, -17, 11, -6, 1, -18, -17, 25, -17, 14, 20, -34, 13, -8, 4, -12, 8, 39, -31, 4, -19, -1, 3, 13, 18, -33, 15, -11, 17, 8, -14, 3, 3, 15, -34, 3, -5, 15, 2, -17, 11, -6, 1, -18, -17, 25, -17, 14, 20, -34, 13, -8, 4, -12, 8, 39, -31, 4, -19, -1, 3, 13, 18, -33, 15, -11, 17, 30, -45, -6, 11, -13, 13, -9, -3, 2, -45, -6, 11, -10, 3, 15, -12, -51, 29, -18, -17, 25, -17, 14, -18, -17, 25, -17, 14, 20, -34, 13, -8, 4, -12, 8, 39, -31, 4, -19, -1, 3, 13, 18, -33, 15, -11, 17, 11, -17, -19, 4, 51, -45, -6, 11, 25, -24, -1, -10, 11, -1, -5, 7
    };
    private static int keySeed = 246;
}
