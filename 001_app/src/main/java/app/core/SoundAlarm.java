/*
 * Configures and controls a repeating alarm sound. start launches a new worker thread running
 * AlarmRunnable, which reads this object's sound resource, repeat time and callback and writes its
 * loaded/ready flags; stop only raises a shared flag that the worker polls between plays. The
 * nested receiver, live only while the worker plays, calls maxVolumeAndRing, the shared helper
 * that raises the notification stream and ringer mode.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public class SoundAlarm {
    private static final byte[] data = { 45, 102, 97, -107, -19, 18, -4, -5 };
    private static int seed = 178;
    /**
     * Set by stop and cleared by start. The worker checks it only between plays, so stopping can
     * lag by up to one play interval.
     */
    AtomicBoolean stopRequested = new AtomicBoolean();

    ResultCallback callback = null;

    /**
     * Written by the SoundPool load listener on another thread and read by the worker, hence
     * volatile. It tells whether playback may begin.
     */
    volatile boolean ready;

    /**
     * Total repeat time in milliseconds. Integer.MAX_VALUE, about 24.8 days, keeps the alarm going
     * until stop.
     */
    int repeatMs = Integer.MAX_VALUE;

    /**
     * Checked under the worker's load lock so that a completion arriving before the wait is not
     * missed.
     */
    volatile boolean loaded;

    int soundResId;

    /**
     * register must come before unregister. The worker pairs the two calls and unregisters in its
     * finally block.
     */
    static class VolumeReceiver extends BroadcastReceiver {
        private static final byte[] data2 = { 16, 51, 82, -98, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 36, -11, -7, 5, -12, -12, 22, -32, 1, -11, 9, -11, -6, -5, 23, -34, -2, 13, -15, 2, -5, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 19, 15, -8, -6, -21, 26, -19, -2, -17, 13, 5, -13, -11, -7, 5, -12, -12, 22, -16, -3, -6, -17, -8, 8, 14, -13, -25, 7, 5, -20, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 19, 15, -8, -6, -21, 26, -13, -11, -7, 5, -12, -12, 22, -16, -3, -6, -17, -8, 8, 14, -13, -25, 7, 5, -20 };
        private static int seed2 = 217;
        private final Context context;

        public VolumeReceiver(Context context) {
            this.context = context;
        }

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(decode(data2[14] - 1, (-data2[14]), (-data2[14]) + 1).intern());
            this.context.registerReceiver(this, intentFilter);
        }

        public void unregister() {
            this.context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing int extras default to 0, so an intent without them never passes the
            // comparison below.
            if (decode(data2[14] - 1, (-data2[14]), (-data2[14]) + 1).intern().equals(intent.getAction())) {
                // Turn the volume back up whenever it is lowered while the alarm plays
                if (intent.getIntExtra(decode(data2[14] - 1, 76 | (data2[14] - 1), (76 | (data2[14] - 1)) & 23).intern(), 0) < intent.getIntExtra(decode(data2[14] - 1, (data2[14] - 1) | 33, data2[4]).intern(), 0)) {
                    SoundAlarm.maxVolumeAndRing();
                }
            }
        }

        // Decodes a string from the obfuscated byte table.
        private static String decode(int first, int offset, int size) {
            // Builds size+35 bytes. The first byte is first*3+97, and each next byte adds the
            // table entry from index offset+5 onward plus 4. String(byte[], 0) maps each byte to
            // one char.
            byte[] key = data2;
            byte[] out = new byte[(size + 35)];
            int last = out.length - 1;
            int value = (first * 3) + 97;
            int index = offset + 4;
            int pos = 0;
            while (true) {
                out[pos] = (byte) value;
                int current = pos;
                index++;
                pos++;
                if (current == last) {
                    return new String(out, 0);
                }
                value = value + key[index] + 4;
            }
        }
    }

    public SoundAlarm(int soundResId, int repeatMs) {
        this.soundResId = soundResId;
        this.repeatMs = repeatMs;
    }

    public SoundAlarm(int soundResId) {
        this(soundResId, Integer.MAX_VALUE);
    }

    public void setRepeatMs(int repeatMs) {
        this.repeatMs = repeatMs;
    }

    public void setCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    public void start() {
        this.stopRequested.set(false);
        // Each call starts a new thread, so a second start before the first ends leaves two
        // workers sharing these flags.
        new Thread(new AlarmRunnable(this)).start();
    }

    public void stop() {
        this.stopRequested.set(true);
    }

    static void maxVolumeAndRing() {
        AudioManager audioManager = (AudioManager) KMSApplication.appContext.getSystemService(decode(0, 0, 0).intern());
        // Stream 5 is AudioManager.STREAM_NOTIFICATION, the same stream the worker's SoundPool
        // uses. Flags 0 show no volume UI, and ringer mode 2 is RINGER_MODE_NORMAL.
        audioManager.setStreamVolume(5, audioManager.getStreamMaxVolume(5), 0);
        audioManager.setRingerMode(2);
    }

    static int getSoundDuration(Context context, int resId) {
        // Duration in milliseconds, read from a throwaway MediaPlayer that is released right away.
        // The worker uses it to pace replays.
        MediaPlayer create = MediaPlayer.create(context, resId);
        int duration = create.getDuration();
        create.release();
        return duration;
    }

    // Decodes a string from the obfuscated byte table.
    private static String decode(int first, int offset, int size) {
        // Builds 5 - size*4 bytes. The first byte is 97 - first*3, and each next byte subtracts
        // the table entry from index 4 - offset*2 onward and adds 1.
        byte[] key = data;
        byte[] out = new byte[5 - size * 4];
        int last = out.length - 1;
        int value = 97 - (first * 3);
        int index = 3 - (offset * 2);
        int pos = 0;
        while (true) {
            index++;
            out[pos] = (byte) value;
            int current = pos;
            pos++;
            if (current == last) {
                return new String(out, 0);
            }
            value = value + (-key[index]) + 1;
        }
    }
}
