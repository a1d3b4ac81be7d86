package app.core;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.norsavia.simwatch.SimWatch;
import com.norsavia.simwatch.SimWatchObserver;
import com.norsavia.simwatch.SimWatchValidator;
import com.norsavia.simwatch.generic.SimWatchImsiProvider;

@SuppressWarnings("BooleanMethodIsAlwaysInverted")
final class SimWatchController implements SimWatch {

    interface ImsiStateWaiter {
        void awaitReady(final SimWatchImsiProvider imsiProvider) throws InterruptedException;
    }

    private static final byte[] stringData = {34, -127, 35, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53,
            4, 19, -9, 8, 1, -62, 21, 4, 19, -9, 8, 1, 19, -10, -9, 15, 1, -14, 13, 10, -7, 15, -8, 16, -1, -4, -3, -52,
            61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 21, 10, 11, 0, -2, -9, 15, -7, 28, -16, 4, -9, 3, 24,
            6, -20, 12, 21, -15, 7, -70, 67, 13, 8, -11, -2, 5, 23, -87, 85, 3, -17, 19, 4, -13, 1, 22, 12, -11, -2, 5,
            -66, 74, -5, 20, -81, 68, 5, 2, 11, -76, 87, -5, -7, 21, -6, -9, 0, 19, -13, 1, 10, 15, -87, 75, 7, 8, -13,
            15, 2, 5, -3, 6, -13, 1, 24, 6, -20, 12, 21, -15, 7, -70, 80, 3, 7, -82, 85, 3, -17, 19, 4, -13, 1, 15, -8,
            16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 39, -8, 6, 20, -10, 3, -17, 21,
            -13, 28, -26, 7, -5, 15, -5, 0, 1, 22, 12, -11, -2, 5, -66, 85, 3, -17, 19, 4, -13, 1, -66, 79, 4, 5, -11,
            -67, 86, -10, -5, 15, -76, 81, 1, -9, 4};
    private static int decodeSeed = 165;

    private final Context context;
    private final SimWatchObserver observer;
    private final SimWatchImsiProvider imsiProvider;
    private final ImsiStateWaiter imsiWaiter;
    private final BroadcastReceiver statusReceiver;
    private final BroadcastReceiver stopReceiver;
    private final IntentFilter statusFilter;
    private final IntentFilter stopFilter;
    private final PersistentServiceState stateStore;

    private static volatile boolean running;
    private boolean simStateKnown;
    private Thread watchThread;

    private final Object lock;
    private long lastSimChangeTime;
    private final BroadcastReceiver changeReceiver;
    private final IntentFilter changeFilter;

    SimWatchController(final Context context, final PersistentServiceState stateStore, final SimWatchImsiProvider imsiProvider, final ImsiStateWaiter imsiWaiter, final SimWatchObserver observer) {
        this.context = Preconditions2.requireNonNull(context);
        this.observer = Preconditions2.requireNonNull(observer);
        this.imsiProvider = Preconditions2.requireNonNull(imsiProvider);
        this.imsiWaiter = Preconditions2.requireNonNull(imsiWaiter);
        this.stateStore = Preconditions2.requireNonNull(stateStore);
        this.statusReceiver = new SimStatusReceiver();
        this.stopReceiver = new StopReceiver();
        this.changeReceiver = new SimChangeReceiver();
        this.statusFilter = new IntentFilter(decodeString(150, stringData[22], -stringData[35]));
        this.stopFilter = new IntentFilter(decodeString(stringData[6], stringData[72], -stringData[35]));
        this.changeFilter = new IntentFilter(decodeString(stringData[2], stringData[86], -stringData[35]));
        this.lock = new Object();
        this.lastSimChangeTime = -1L;
    }

    private static String decodeString(int offset, int lengthKey, int seed) {
        int value = seed + 83;
        int index = offset + 3;
        int length = 40 - lengthKey;
        byte[] data = stringData;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index - 2;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value = value + data[index] - 2;
        }
    }

    @Override
    public final synchronized void start() {
        if (running) {
            throw new IllegalStateException(decodeString(stringData[106] + 1, stringData[5], stringData[63]));
        }

        try {
            this.context.registerReceiver(this.statusReceiver, this.statusFilter);
            this.context.registerReceiver(this.stopReceiver, this.stopFilter);
            this.context.registerReceiver(this.changeReceiver, this.changeFilter);
            SimWatchController.this.watchThread = new Thread(new WatchLoop());
            SimWatchController.this.watchThread.start();

            SimWatchController.running = true;
        } catch (final IllegalThreadStateException e) {
            throw new IllegalStateException(decodeString(188, stringData[14], stringData[22]), e);
        }
    }

    @Override
    public final void stop() {
        synchronized (this) {
            if (!running) {
                throw new IllegalStateException(decodeString(131, stringData[104], stringData[63]));
            }

            try {
                this.context.unregisterReceiver(this.statusReceiver);
                this.context.unregisterReceiver(this.stopReceiver);
                this.context.unregisterReceiver(this.changeReceiver);
                
                synchronized (lock) {
                    lock.notify();
                }

                SimWatchController.this.watchThread.interrupt();
                SimWatchController.this.watchThread.join();
                SimWatchController.running = false;
            } catch (final InterruptedException e) {
                throw new IllegalStateException(decodeString(92, stringData[63], stringData[22]), e);
            }
        }
    }
    class WatchLoop implements Runnable {
        private static final byte[] stringData = {70, -24, -107, -97, -6, -7, 4, 6, 13, -11, 11, 8, -12, 0, 13, 1,
                8, -14, 3};
        private static int decodeSeed = 249;

        private void waitForSettle() throws InterruptedException {
            while (changedRecently() && !isSimAvailable()) {
                synchronized (lock) {
                    lock.wait(10000L);
                }
            }
        }

        private boolean changedRecently() {
            return lastSimChangeTime >= System.currentTimeMillis() - 10000L;
        }

        private WatchLoop() {
        }

        private boolean isReadyOrTimedOut() {
            return SimWatchController.this.simStateKnown || SimWatchController.this.imsiProvider.getImsi() != null || SystemClock.uptimeMillis() >= 60000L;
        }

        private static String decodeString(int offset, int valueKey, int lengthKey) {
            int value = valueKey * 4 + 97;
            int pos = 0;
            int length = 16 - lengthKey * 3;
            byte[] data = stringData;
            int index = 4 - offset * 2;
            byte[] out = new byte[length];
            if (data == null) {
                value = value + -index + 2;
                index++;
            }
            while (true) {
                out[pos++] = (byte) value;
                if (pos == length) {
                    return new String(out, 0);
                }
                value = value + -data[index] + 2;
                index++;
            }
        }

        private void initialSync() throws InterruptedException {
            synchronized (lock) {
                while (isSettingEnabled(context.getContentResolver()) && TextUtils.isEmpty(imsiProvider.getImsi())) {
                    lock.wait();
                }
            }

            waitForSettle();
            imsiWaiter.awaitReady(SimWatchController.this.imsiProvider);

            String cachedImsi = imsiProvider.getImsi();
            if (TextUtils.isEmpty(cachedImsi)) {

                synchronized (lock) {
                    // wait for change with some timeout as a fallback
                    while(!isReadyOrTimedOut()) {
                        lock.wait(30000L);
                    }

                    cachedImsi = imsiProvider.getImsi();
                }
            }

            if (stateStore.getFlag() && !stateStore.matchesValue(cachedImsi)) {
                boolean shouldCallback = false;

                if (stateStore.hasValue()) {
                    stateStore.clearValue();
                    shouldCallback = true;
                }

                if (!TextUtils.isEmpty(cachedImsi)) {
                    stateStore.setValue(cachedImsi);
                    shouldCallback = true;
                }

                if (shouldCallback) {
                    observer.validateSimChange(new SimChangeValidator());
                }
            }

            stateStore.markFlag();
            stateStore.setValue(cachedImsi);
        }

        private boolean isSettingEnabled(final ContentResolver resolver) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final byte key = stringData[13];
                return Settings.System.getInt(resolver, decodeString(key, key, key).intern(), 0) != 0;
            }

            final byte key = stringData[13];
            return Settings.Global.getInt(resolver, decodeString(key, key, key).intern(), 0) != 0;
        }

        private boolean isSimAvailable() {
            return simStateKnown || imsiProvider.getImsi() != null;
        }

        @Override
        public void run() {
            try {
                initialSync();

                while (!Thread.currentThread().isInterrupted()) {
                    imsiWaiter.awaitReady(imsiProvider);
                    waitForSettle();

                    final boolean hadStored = stateStore.hasValue();
                    final String imsi = imsiProvider.getImsi();

                    if ((!isSettingEnabled(context.getContentResolver()) || !TextUtils.isEmpty(imsi))
                            && !stateStore.matchesValue(imsi)) {
                        boolean shouldCallback = false;

                        if (hadStored) {
                            stateStore.clearValue();
                            shouldCallback = true;
                        }

                        if (!TextUtils.isEmpty(imsi)) {
                            stateStore.setValue(imsi);
                            shouldCallback = true;
                        }

                        if (shouldCallback) {
                            observer.validateSimChange(new SimChangeValidator());
                        }
                    }

                    synchronized (lock) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    class SimChangeValidator implements SimWatchValidator {
        @Override
        public void validateSimChange() {
        }

        @Override
        public void invalidateSimChange() {

        }

        private SimChangeValidator() {
        }
    }

    class StopReceiver extends BroadcastReceiver {
        private static final byte[] stringData = {111, -12, -18, -18, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10,
                -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -24, -7, -22, 6, -11, -4, -22, 7, 6, -18, -4, 11, -16, -13,
                4};
        private static int decodeSeed = 253;

        private StopReceiver() {
        }

        private static String decodeString(int offset, int valueKey, int lengthKey) {
            int value = 97 - valueKey * 2;
            byte[] data = stringData;
            int index = 4 - offset * 4;
            int pos = 0;
            int length = lengthKey * 3 + 37;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                int previous = index;
                index++;
                value = previous + -last - 5;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0);
                }
                byte delta = data[index];
                index++;
                value = value + -delta - 5;
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final byte key = stringData[9];
            if (!action.equals(decodeString(key, key, key).intern())) {
                return;
            }

            SimWatchController.this.context.unregisterReceiver(SimWatchController.this.statusReceiver);
            SimWatchController.this.context.unregisterReceiver(SimWatchController.this.changeReceiver);
        }
    }

    class SimChangeReceiver extends BroadcastReceiver {
        private static final byte[] stringData = {76, 63, -62, 79, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14,
                11, -65, 56, 7, 22, -6, 11, 4, -59, 24, 13, 14, 3, 1, -6, 18, -4, 31, -13, 7, -6, 6, 6, -14, 24, -10};
        private static int decodeSeed = 54;

        private SimChangeReceiver() {
        }

        private static String decodeString(int valueKey, int lengthKey, int offset) {
            int pos = 0;
            int value = 115 - valueKey * 18;
            int length = 35 - lengthKey * 30;
            int index = offset * 34 + 4;
            byte[] data = stringData;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = value + last - 5;
                index++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                value = value + data[index] - 5;
                index++;
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!intent.getAction().equals(decodeString(stringData[29], stringData[9], stringData[9]).intern())) {
                return;
            }

            final boolean booleanExtra = intent.getBooleanExtra(decodeString(stringData[9], stringData[29], stringData[29]).intern(), false);
            synchronized (lock) {
                lastSimChangeTime = booleanExtra ? -1L : System.currentTimeMillis();
                lock.notify();
            }
        }
    }

    class SimStatusReceiver extends BroadcastReceiver {
        private static final byte[] stringData = {51, -41, -54, -97, -8, 9, -8, -6, -4, -5, -18, 5, -19, -2, 1, 0,
                49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -42, 5, -9, -23, 7, -6, 14, -24, 10,
                -31, 23, -10, 2, -18, 2, -3, -4};
        private static int decodeSeed = 106;

        private SimStatusReceiver() {
        }

        private static String decodeString(int offset, int valueKey, int lengthKey) {
            int length = lengthKey + 2;
            int pos = 0;
            int value = 115 - valueKey;
            int index = 10 - offset;
            byte[] data = stringData;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + -value - 5;
                index++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                value = value + -data[index] - 5;
                index++;
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!intent.getAction().equals(decodeString(stringData[15], -stringData[10], 37).intern())) {
                return;
            }

            final String simStateExtra = intent.getStringExtra(decodeString(stringData[14], stringData[15], stringData[15]).intern());

            SimWatchController.this.simStateKnown = simStateExtra.equalsIgnoreCase(decodeString(stringData[27], stringData[35], -stringData[8]).intern());

            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
