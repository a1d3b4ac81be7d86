package app.core;

import android.content.Context;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;

/**
 * Holds a partial wake lock from construction until release() is called or the owner reports a
 * start.
 */
public class WakeLockHolder implements PrivacyStatusListener {
    private static int seedValue = 61;
    private static final byte encodedTable[] = {100, -79, -96, -57, -3, 1, 7, -20, -5, 2, 5, 5, -11, -30, 30, -17, 3, -6, 3, -23, 8};

    private PowerManager.WakeLock wakeLock = null;
    private final CallSmsBlocker owner;

    public WakeLockHolder(CallSmsBlocker owner) {
        PowerManager pm = (PowerManager) KMSApplication.appContext.getSystemService(decodeValue(encodedTable[5] - 1, encodedTable[5], encodedTable[5] - 1).intern());
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, decodeValue(encodedTable[5], encodedTable[5] - 1, encodedTable[5]).intern());
        this.owner = owner;
        this.owner.addListener(this);
        try {
            wakeLock.acquire();
            // With reference counting off, a single release() frees the lock.
            wakeLock.setReferenceCounted(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void release() {
        // wakeLock is set to null afterwards, so repeated calls do nothing and the listener is
        // removed only once.
        if (wakeLock != null) {
            this.owner.removeListener(this);
            try {
                wakeLock.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            wakeLock = null;
        }
    }

    @Override
    public void onStateChanged(boolean started) {
        // Only a start releases the lock; a false state is ignored.
        if (started) {
            release();
        }
    }

    @Override
    public void onContactsSyncStarted() {
    }

    @Override
    public void onContactsApplied() {
    }

    @Override
    public void onDataSaved() {
    }

    /**
     * Output length is 14 - lengthKey * 9, e.g. lengthKey 1 gives 5 bytes and lengthKey 0 gives
     * 14.
     */
    private static String decodeValue(int valueKey, int lengthKey, int offsetKey) {
        byte[] bytes = new byte[14 - (lengthKey * 9)];
        int pos = 0;
        int m = 112 - (valueKey * 37);
        int count = 16 - (offsetKey * 13);
        byte[] table = encodedTable;
        if (table == null) {
            m = m + bytes.length + 5;
        }
        while (true) {
            count++;
            bytes[pos++] = (byte) m;
            if (pos == bytes.length) {
                return new String(bytes, 0);
            }
            m = m + table[count] + 5;
        }
    }
}
