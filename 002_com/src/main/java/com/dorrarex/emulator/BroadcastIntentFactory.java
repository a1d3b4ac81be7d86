/*
 * Fills a synthetic broadcast intent with extras and data that fit its action, so that a receiver
 * gets a plausible payload. A static map links each supported action to a nested class with a
 * static init(Intent) method. initIntent looks up the action, calls that method by reflection, and
 * reports whether it ran. AppProcess uses the result to skip actions this class does not support.
 */
package com.dorrarex.emulator;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BroadcastIntentFactory {

    private static final String TAG = BroadcastIntentFactory.class.getSimpleName();

    /**
     * The key is an action string; the value is a class whose static init(Intent) prepares intents
     * for it.
     */
    private static final Map<String, Class<?>> INTENTS = new HashMap<String, Class<?>>();

    private static class SmsReceived {

        static void init(final Intent intent) {

            // The default category is not added on one device model.
            if (!(Build.MANUFACTURER.toLowerCase().equals("lge") && Build.MODEL.toLowerCase().equals("lg-d802"))) {//Lg negative impact
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            }
            intent.putExtra("format", "3gpp");
            // Sample SMS PDU
            intent.putExtra("pdus", new Object[] {new byte[]{ 0, 32, 3, -127, 9, -16, 0, 0, 65, 64, -127, 1, 81, -127, 97, 16, -62, 48, 59, -20, 30, -105, 65, 57, 92, 45, 6, -86, 78, -119}});
        }
    }

    static {

        // Both SMS actions share one payload builder, so they carry the same sample message.
        INTENTS.put("android.provider.Telephony.SMS_RECEIVED", SmsReceived.class);
        INTENTS.put("android.provider.Telephony.GSM_SMS_RECEIVED", SmsReceived.class);

        INTENTS.put("android.appwidget.action.APPWIDGET_UPDATE", AppWidgetUpdate.class);

        INTENTS.put("android.intent.action.PACKAGE_ADDED", PackageAction.class);
        INTENTS.put("android.intent.action.PACKAGE_INSTALL", PackageAction.class);
        INTENTS.put("android.intent.action.PACKAGE_CHANGED", PackageAction.class);
        INTENTS.put("android.intent.action.PACKAGE_REMOVED", PackageAction.class);
        INTENTS.put("android.intent.action.PACKAGE_REPLACED", PackageAction.class);

        INTENTS.put("android.intent.action.NEW_OUTGOING_CALL", NewOutgoingCall.class);
        INTENTS.put("android.intent.action.PHONE_STATE", PhoneStateChanged.class);
    }


    private static class AppWidgetUpdate {

        static void init(final Intent intent) {
            // Reports one widget, with id 1.
            intent.putExtra("appWidgetIds", new int[] {1});
        }
    }

    private static class PackageAction {

        static void init(final Intent intent) {
            // The package extras carry this process's own uid and state that no replace is in
            // progress.
            intent.putExtra(Intent.EXTRA_UID, android.os.Process.myUid());
            intent.putExtra(Intent.EXTRA_REPLACING, false);
            intent.setData(Uri.fromParts("package", "com.android.chrome", null));
        }
    }

    private static class NewOutgoingCall {
        private static final String PHONE_NUMBER = "+15555550123";

        static void init(final Intent intent) {
            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, PHONE_NUMBER);
            intent.setData(Uri.fromParts("tel", PHONE_NUMBER, null));
        }
    }

    private static class PhoneStateChanged {

        static void init(final Intent intent) {
            // Reports the idle call state.
            intent.putExtra("state", TelephonyManager.EXTRA_STATE_IDLE);
        }
    }

    /**
     * Returns false for unmapped actions and for any reflection failure; the intent may then be
     * partly filled, but the caller discards it.
     */
    static boolean initIntent(final Intent intent) {

        final Class<?> intentCls = INTENTS.get(intent.getAction());

        boolean res = false;

        if (intentCls != null) {

            try {
                final Method init = intentCls.getDeclaredMethod("init", Intent.class);

                // setAccessible lets reflection call init in a private nested class; the null
                // target works because init is static.
                init.setAccessible(true);
                init.invoke(null, intent);

                res = true;
            } catch (NoSuchMethodException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
        return res;
    }
}
