package com.norsavia.shared.cellmon;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.core.CallLogMonitor;
import app.core.SmsIntentParser;
import app.core.SmsPduParser;

public class SMSReceiver extends BroadcastReceiver {
    private boolean aborted = false;
    private static final byte[] payload = {103, 96, 66, 74, -16, -2, 59, -55, -17, 6, -18, -1, 2, 1, 50, -67, -4, -10, -2, -19, 29, -22, -17, -8, 9, 2, -6, -17, 6, -18, -1, 2, 1, 50, -63, -9, -10, 11, -13, -10, 66, -55, -6, -21, 7, -10, -3, 60, -26, -1, -23, 15, -34, 8, 2, -10, -16, 9, 9, -2, -6, -8, -17, 13, -3, -7, 8, -2, -15, 0, -11, -8, -5, -2, -17, 7, -6, -11, 39, -47, -4, 26, -37, -9, 7, -1, -7, 2, -2, -23, 7, -10, -3, -9, -17, 6, -18, -1, 2, 1, 50, -70, -6, -1, -11, 9, 1, -5, -17, 64, -42, -21, -11, 3, -15, 4, -11, -3, -15, 71, -29, -16, 2, -22, 8, 2, -10, -16, 9, 9, -2, -6, -8, -17, 13, -3, -17, 6, -18, -1, 2, 1, 50, -70, -6, -1, -11, 9, 1, -5, -17, 64, -42, -21, -11, 3, -15, 4, -11, -3, -15, 71, -41, 2, -10, -16, 9, 9, -2, -6, -8, -17, 13, -3, 2, -10, 8, -21, -2, -5, -9, 7, -1, -7, 2, -2, -23, 7, -10, -3};
    private static int seed = 133;
    private static final String TAG = SMSReceiver.class.getSimpleName();

    // Decodes an obfuscated string from the payload byte table.
    private static String decodeString(int start, int count, int base) {
        // The output is count + 3 bytes. Each byte after the first subtracts the next table byte
        // and 4, and the first table byte read is at 179 - start.
        int length = count + 3;
        int value = 115 - base;
        int pos = -1;
        int index = 179 - start;
        byte[] data = payload;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -last - 4;
            ++index;
        }

        while(true) {
            ++pos;
            out[pos] = (byte)value;
            if (pos == last) {
                return (new String(out, 0)).intern();
            }

            value = value + -data[index] - 4;
            ++index;
        }
    }

    public static IntentFilter createActionFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(decodeString(43, 36, -payload[10]));
        filter.addAction(decodeString(85, payload[78] + 1, -payload[10]));
        // The largest int is used so this filter sorts ahead of other receivers of the ordered
        // broadcast.
        filter.setPriority(2147483647);
        return filter;
    }

    public static IntentFilter createDataFilter(int port) {
        IntentFilter filter = new IntentFilter(decodeString(152, 36, -payload[10]));
        int schemeStart = -payload[72];
        byte schemeValue = payload[69];
        filter.addDataScheme(decodeString(schemeStart, schemeValue, schemeValue));
        byte hostCount = payload[9];
        byte hostBase = payload[44];
        // A port of zero or less registers the authority with a null port, which matches any port.
        if (port > 0) {
            String portText = String.valueOf(port);
            filter.addDataAuthority(decodeString(114, hostCount, hostBase), portText);
        } else {
            filter.addDataAuthority(decodeString(114, hostCount, hostBase), (String)null);
        }

        filter.setPriority(2147483647);
        return filter;
    }

    private void showBlockedNotice(Context context) {
        NotificationManager manager = (NotificationManager)context.getSystemService(decodeString(payload[69], payload[24], -payload[72]));

        try {
            // Both methods are looked up by name on runtime classes, so if either is missing the
            // lookup fails and the notice is skipped.
            Method method = NotificationManager.class.getDeclaredMethod(decodeString(161, payload[44], payload[44] + 5));
            method.setAccessible(true);
            Object service = method.invoke(manager);
            method = service.getClass().getDeclaredMethod(decodeString(106, -payload[19], -payload[4]), String.class);
            method.setAccessible(true);
            Object[] args = new Object[1];
            int start = seed | 42;
            args[0] = decodeString(start, start & 28, -payload[4]);
            method.invoke(service, args);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
            handleException(e);
        } catch (IllegalArgumentException e) {
            handleException(e);
        } catch (IllegalAccessException e) {
            handleException(e);
        } catch (InvocationTargetException e) {
        }

    }

    private static void handleException(Exception e) {
    }

    public void abort() {
        this.aborted = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // This is the same action that createDataFilter registers, so intents from that filter
        // take this branch.
        if (decodeString(152, 36, -payload[10]).equals(action)) {
            SmsIntentParser intentParser = new SmsIntentParser(intent);
            // handleBinarySms is checked before the SDK test, so the message is always handled.
            // Only the abort depends on the version, because from API 19 this broadcast cannot be
            // aborted.
            if (intentParser.isValid()
                    && CallLogMonitor.getInstance(context).handleBinarySms(intentParser.getAddress(), intentParser.getBody(), intentParser.getUserData())
                    && Build.VERSION.SDK_INT < 19) {
                this.abortBroadcast();
            }
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Object[] pdus = (Object[])((Object[])extras.get(decodeString(payload[113], payload[13], payload[113])));
                SmsPduParser parser;
                // Both sides of the version test build an SmsPduParser.
                if (Build.VERSION.SDK_INT > 3) {
                    parser = new SmsPduParser();
                } else {
                    parser = new SmsPduParser();
                }

                parser.parsePdus(pdus);
                CallLogMonitor monitor = CallLogMonitor.getInstance(context);
                // This path has no user data, so 0 is passed.
                if (parser.isParsed() && monitor.handleSms(parser.getOriginator(), parser.getBody(), 0)) {
                    if (Build.VERSION.SDK_INT > 3 && Build.VERSION.SDK_INT < 19) {
                        this.abortBroadcast();
                    }

                    // The notice runs only below API 7, and only after a message handleSms
                    // accepted.
                    if (Build.VERSION.SDK_INT < 7) {
                        this.showBlockedNotice(context);
                    }
                }
            }
        }

    }
}
