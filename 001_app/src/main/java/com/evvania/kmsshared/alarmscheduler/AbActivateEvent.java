/*
 * Schedules a one-off activation of the A/B tester and keeps its due time in the record options,
 * so the same date is reused across restarts. The constructor calls updateNextTime. That method
 * either reuses the stored timestamp, or computes now plus a configured number of seconds and
 * saves the result. onStartEvent activates the tester only when A/B testing is enabled.
 */
package com.evvania.kmsshared.alarmscheduler;

import android.util.Log;

import com.evvania.abtesting.AbTester;
import com.evvania.kmsshared.Utils;

import java.util.Date;

import app.core.AppRoot;
import app.core.ConfigReader;
import app.core.OptionRegistry;
import app.core.SettingsStore2;

public class AbActivateEvent extends AlarmEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public AbActivateEvent() {
        mRunIfMissed = true;
        // Computing the date here means a new instance already carries mNextDate before any
        // scheduler code reads it.
        updateNextTime();
    }

    @Override
    public void onStartEvent() {
        if (Utils.isAbTestingEnabled()) {
            AbTester.getInstance().activate();
        }
    }

    @Override
    public void updateNextTime() {
        final SettingsStore2 settings = OptionRegistry.getRecordOptions();
        long timestamp = settings.getTimestamp();
        // Long.MAX_VALUE marks a timestamp that was never saved; any other value is taken as the
        // due time as it is.
        if (timestamp == Long.MAX_VALUE) { // did not calculated yet
            long seconds = 24 * 3600; // default - 1 day
            final ConfigReader cfgReader = AppRoot.getDataStore();
            if (cfgReader.hasKey(decrypt(cipherBytes[19] - 1, cipherBytes[4], cipherBytes[4]).intern())) {
                try {
                    // A missing or non-numeric value makes parseInt throw NumberFormatException,
                    // which is logged and leaves the one-day default in place.
                    seconds = Integer.parseInt(cfgReader.getString(decrypt(cipherBytes[19] - 1, cipherBytes[4], cipherBytes[4]).intern()));
                } catch (NumberFormatException e) {
                    Log.e(decrypt(cipherBytes[4], cipherBytes[4] | 41, cipherBytes[5]).intern(), decrypt(47, cipherBytes[37], cipherBytes[38]).intern());
                }
            }
            // seconds is a long, so the product is computed in long; the default 86400 gives
            // 86,400,000 ms, one day from now.
            mNextDate = new Date(System.currentTimeMillis() + 1000 * seconds);
            // Locking the class object keeps the set and the save together against other code that
            // locks SettingsStore2.class, such as LicenseExpireNotificationEvent.onStartEvent.
            synchronized (SettingsStore2.class) {
                settings.setTimestamp(mNextDate.getTime());
                settings.saveAll();
            }
        } else {
            mNextDate = new Date(timestamp);
        }
    }

    @Override
    public int getJobId() {
        return 22;
    }

    // Decodes a string from cipherBytes.
    @SuppressWarnings("ConstantConditions")
    private static String decrypt(int length, int offset, int seed) {
        // The result has length + 8 chars. The first byte is 97 - seed * 8, and each later byte is
        // the previous one minus cipherBytes[position] plus one, reading from index offset * 2 + 4
        // onward.
        int index = -1;
        int position = offset * 2 + 4;
        int value = 97 - seed * 8;
        int size = length + 8;
        byte[] source = cipherBytes;
        byte[] data = new byte[size];
        int last = size - 1;
        if (source == null) {
            value = last + -position + 1;
            position++;
        }
        while (true) {
            index++;
            data[index] = (byte) value;
            if (index == last) {
                // This constructor sets the high byte of each char to zero, so each byte maps to
                // exactly one char.
                return new String(data, 0);
            }
            value = value + -source[position] + 1;
            position++;
        }
    }

    private static int cipherOffset = 140;
    private static final byte[] cipherBytes = {71,75,-103,-43,0,4,-20,16,-13,0,12,-4,8,58,-50,-1,-16,12,-12,22,-18,12,-5,2,16,-20,12,-3,9,-9,-5,2,-36,12,-11,-2,1,14,3,-16,85,-85,22,-10,-8,17,70,-72,-4,79,-66,-11,2,9,-2,3,72,-64,0,4,-20,16,-13,0,12,-4,8,58,-50,-1,
            -16,12,-12,22,-18,12,-5,2,16,-20,12,-3,9,-9,-5,2,-32,15,-16,-13,0,16,-12};
}
