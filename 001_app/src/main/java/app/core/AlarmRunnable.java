/*
 * Worker body for SoundAlarm: it holds a wake lock, loads the alarm's sound into a SoundPool,
 * waits for the load listener, then replays the sound at a fixed interval until the repeat time
 * runs out, stop is requested or the thread is interrupted. While playing, it keeps the
 * notification volume raised and registers a VolumeReceiver. The callback marks each stage:
 * onSuccess when the sound never becomes ready, onFailure once playback starts, and onCancelled on
 * every exit from the try block through finally.
 */
package app.core;

import android.content.Context;
import android.media.SoundPool;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;

class AlarmRunnable implements Runnable {
    private static final byte[] data = { 82, -34, -54, 54, -42, 12, -16, 6, 43, -43, 3, 1, 13, -12, 11, 25, -34, 13, -7 };
    private static int seed = 210;
    final SoundAlarm alarm;

    AlarmRunnable(SoundAlarm soundAlarm) {
        this.alarm = soundAlarm;
    }

    @Override
    public void run() {
        int tagKey = data[11] - 1;
        // The tag comes from decode. The lock is released at the end of finally, whether or not
        // playback ran.
        PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(KMSApplication.appContext, decode(tagKey, tagKey, tagKey).intern());
        SoundPool soundPool = null;
        int streamId = 0;
        int soundId = 0;
        // Both flags are reset before loading so that a previous run's values cannot skip the wait
        // below.
        this.alarm.loaded = false;
        this.alarm.ready = false;
        SoundAlarm.VolumeReceiver volumeReceiver = null;
        try {
            Context context = KMSApplication.appContext;
            // At most two simultaneous streams, on stream type 5 (notification), with source
            // quality 0.
            soundPool = new SoundPool(2, 5, 0);
            final Object loadLock = new Object();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Both flags are set on any load completion, whatever the status.
                    AlarmRunnable.this.alarm.ready = true;
                    AlarmRunnable.this.alarm.loaded = true;
                    synchronized (loadLock) {
                        loadLock.notify();
                    }
                }
            });
            soundId = soundPool.load(context, this.alarm.soundResId, 1);
            int soundDuration = SoundAlarm.getSoundDuration(context, this.alarm.soundResId);
            if (!this.alarm.loaded) {
                try {
                    synchronized (loadLock) {
                        // Checking loaded again while holding the lock prevents a lost wake-up: if
                        // the listener notified between the first check and the wait, the flag is
                        // already true and no wait happens.
                        if (!this.alarm.loaded) {
                            loadLock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // When interrupted while waiting, the callback's onSuccess is invoked and the
                    // method returns. Finally still unloads the sound, calls onCancelled and
                    // releases the wake lock.
                    if (this.alarm.callback != null) {
                        this.alarm.callback.onSuccess();
                    }
                    return;
                }
            }
            if (!this.alarm.ready) {
                if (this.alarm.callback != null) {
                    this.alarm.callback.onSuccess();
                }
                return;
            }
            long remaining = this.alarm.repeatMs;
            // A rate of 0.6 plays slower than normal, so one play lasts about duration/0.6.
            streamId = soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 0.6f);
            SoundAlarm.maxVolumeAndRing();
            if (this.alarm.callback != null) {
                this.alarm.callback.onFailure();
            }
            volumeReceiver = new SoundAlarm.VolumeReceiver(context);
            volumeReceiver.register();
            // Replays come every 60% of the sound's length, while each play lasts about 167% of
            // it, so plays overlap. Example: a 1000 ms sound gives a step of 600 ms. With repeatMs
            // 10000 the loop plays 17 more times: remaining is 400 after 16 steps and -200 after
            // the 17th.
            long step = (long) (soundDuration * 0.6f);
            while (remaining > 0 && !this.alarm.stopRequested.get()) {
                try {
                    Thread.sleep(step);
                    streamId = soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 0.6f);
                    remaining -= step;
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // Zeroing remaining ends the loop on interrupt.
                    remaining = 0;
                }
            }
            if (soundPool != null) {
                if (streamId != 0) {
                    soundPool.stop(streamId);
                }
                if (soundId != 0) {
                    soundPool.unload(soundId);
                }
                // Nulling the pool keeps finally from stopping and unloading a second time.
                soundPool = null;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            if (volumeReceiver != null) {
                volumeReceiver.unregister();
            }
            if (soundPool != null) {
                if (streamId != 0) {
                    soundPool.stop(streamId);
                }
                if (soundId != 0) {
                    soundPool.unload(soundId);
                }
            }
            if (this.alarm.callback != null) {
                this.alarm.callback.onCancelled();
            }
            if (wakeLock != null) {
                DeviceIdentity.releaseWakeLock(wakeLock);
            }
        }
    }

    // Decodes a string from the obfuscated byte table.
    private static String decode(int offset, int size, int first) {
        // Produces 16 - size*3 bytes. The first byte is 65 - first*3, and each next byte subtracts
        // the table entry from index 4 - offset*2 onward and adds 1. String(byte[], 0) turns each
        // byte into one char.
        byte[] key = data;
        byte[] out = new byte[(16 - (size * 3))];
        int last = out.length - 1;
        int value = 65 - (first * 3);
        int index = 4 - (offset * 2);
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = (value + (-key[index]) + 1);
            index++;
        }
    }
}
