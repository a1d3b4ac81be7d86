/*
 * Runs the anti-theft machinery. start registers a connectivity receiver, then builds two
 * file-backed pieces: a command request store and a command queue, each kept in the app's private
 * directory. It also creates a sync monitor and hooks an SMS command parser into the message
 * monitor. The store, queue, monitor and status sync share one lazily built CommandManager.
 * Commands from callers or SMS go into the queue. Some server errors stop everything and delete
 * two store files. stop undoes start, and clearData, refreshMonitor and enqueueCommand do nothing
 * until start has run.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.dorrarex.kts.antitheft.AtMobileStatuses;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.utils.ConnectivityListener;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AntiThiefManager {
    /**
     * Table read by decodeString, which turns slices of it into the intent filter action, the
     * store file names, the request sender arguments and the configuration key used below.
     */
    private static final byte[] encodedStrings = {92, -117, 79, 61, 19, -21, 4, 12, -2, 0, -12, 13, -10, 15, -69, 54, -3,
            19, 13, -10, 14, -3, -6, -5, -54, 64, -9, 15, -70, 53, 12, -1, 0, -64, 21, 12, -1, 0, -9, -2, 17, -11, 13, -13,
            11, 5, 6, -28, 5, -7, 13, -7, -2, 13, 6, -11, 11, -12, -3, 1, 14, -70, 69, -14, 13, 4, -17, 13, 19, -21, 19,
            -13, 12, 4, -16, 14, 1, -1, -69, 54, -3, 19, 6, -18, 13, 2, 5, 2, 6, -38, 20, 13, 6, -11, -28, 39, -12, 1, -4,
            1};
    private static int retryLimit = 140;

    /**
     * Sync task built in start; it is either scheduled at once or parked in pendingTasks until
     * connectivity returns.
     */
    private SyncTask2 monitor;
    ExecutorService executor;
    /**
     * Tasks waiting for a connection; created in start and cleared in stop, so scheduleMonitor is
     * only valid while started.
     */
    Set<Runnable> pendingTasks;
    final Object lock = new Object();
    private Context context;
    private CommandQueue commandQueue;
    private CommandRequestQueue commandStore;
    private ConnectivityReceiver receiver;
    private boolean started;
    private ServerErrorHandler errorHandler = new ServerErrorHandler();
    protected Dispatcher taskSubmitter = new TaskSubmitterImpl(this);
    /**
     * Volatile so the double-checked lazy build in getCommandManager publishes a fully constructed
     * instance; stop and clearData null it so the next call rebuilds it.
     */
    private volatile CommandManager commandManager;
    private final SmsCommandParser smsCommandParser = new SmsCommandParser();

    /**
     * Only records the context and refreshes camera availability; no receivers or threads exist
     * until start.
     */
    public AntiThiefManager(Context context) {
        this.context = context;
        PictureCaptureCallback.updateCameraAvailability(this.context.getPackageManager());
    }

    /**
     * Does nothing when already started, when isAllowed refuses, or when option21 is non-zero; for
     * example, an account-expired error stores the current time there, so every later start call
     * is skipped.
     */
    public synchronized void start(UcpCommandCompletionListener listener) {
        long badge = OptionRegistry.getNetOptions().getOption21();
        boolean accessAllowed = OptionRegistry.getNetOptions().getOption24();
        if (!started && isAllowed(accessAllowed) && badge == 0) {
            // Network availability is sampled once here and decides both whether the store replays
            // now and whether the monitor is scheduled or deferred.
            boolean execute = KMSApplication.isNetworkAvailable();
            pendingTasks = new LinkedHashSet<>();
            executor = Executors.newCachedThreadPool();

            // These asserts hold because stop nulls each field, so a start after stop rebuilds
            // rather than leaks a second receiver.
            assert receiver == null;
            receiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter(decodeString(encodedStrings[9], encodedStrings[44], encodedStrings[62]));
            context.registerReceiver(receiver, filter);

            assert commandStore == null;
            File commandFile = getStoreFile(decodeString(encodedStrings[34], encodedStrings[44], encodedStrings[4]));
            commandStore = new CommandRequestQueue(commandFile, getCommandManager(), executor, taskSubmitter, errorHandler);

            // The store is replayed only when its file exists and the network is up; otherwise
            // ShutdownAction's requestRun is what later runs it.
            if (commandFile.exists() && execute) {
                executor.execute(commandStore);
            }

            assert commandQueue == null;
            File file = getStoreFile(decodeString(encodedStrings[34], encodedStrings[44], 83));
            commandQueue = new CommandQueue(file, executor, new ActionFactory(getCommandManager(), listener));

            // Unlike the store, the queue replays its existing file whatever the network state.
            if (file.exists()) {
                executor.execute(commandQueue);
            }

            monitor = new SyncTask2(accessAllowed, getCommandManager(), commandQueue, taskSubmitter, new ShutdownAction(), errorHandler);

            // Without a connection the monitor waits until connectivity returns
            if (execute) {
                // The same job id 6 is cancelled in stop, so the two must match.
                KMSApplication.scheduler.schedule(6);
            } else {
                pendingTasks.add(monitor);
            }

            // Commands by SMS come through the message monitor.
            CallLogMonitor.getInstance(context).registerSmsReceiver(context, null);
            CallLogMonitor.getInstance(context).addHandler(smsCommandParser);

            started = true;
        }
    }

    /**
     * True when the access flag is off, when no manager is available, or when the manager reports
     * it is registered; calling it builds the manager as a side effect.
     */
    private boolean isAllowed(boolean accessAllowed) {
        return !accessAllowed || getCommandManager() == null || getCommandManager().isRegistered();
    }

    /**
     * Safe to call twice because of the started flag; executor shutdown lets tasks already
     * submitted finish while refusing new ones.
     */
    public synchronized void stop() {
        if (started) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }

            KMSApplication.scheduler.cancel(6);
            if (commandQueue != null) {
                commandQueue.stop();
                commandQueue = null;
            }

            if (commandStore != null) {
                commandStore.stop();
                commandStore = null;
            }

            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }

            CallLogMonitor.getInstance(context).removeHandler(smsCommandParser);
            monitor = null;
            commandManager = null;
            pendingTasks = null;
            started = false;
        }
    }

    /**
     * Options are saved before unregistering, so they persist even if unregister throws; that
     * failure is only printed, and the manager is dropped either way before the queue handles the
     * listener.
     */
    public synchronized void clearData(UcpCommandCompletionListener listener) {
        if (!started) return;
        TypedSettings settings = OptionRegistry.getNetOptions();
        settings.setOption36(false);
        settings.setOption24(false);
        settings.setOption14(0xF);
        settings.saveAll();
        monitor.setRepeat(false);

        try {
            getCommandManager().unregister();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        commandManager = null;
        commandQueue.handleCommand(listener);
    }

    /**
     * Context.getDir with mode 0 gives a directory private to the app.
     */
    private File getStoreFile(String fileName) {
        File dir = context.getDir("", 0);
        return new File(dir, fileName);
    }

    /**
     * Double-checked locking on this, the same monitor the synchronized methods use. The manager
     * gets the public key from the client_public raw resource, the server URL from configuration,
     * the previously saved statuses and five retries.
     */
    public CommandManager getCommandManager() {
        if (commandManager == null) {
            synchronized (this) {
                if (commandManager == null) {
                    RawResourceStream stream = new RawResourceStream(KMSApplication.appContext.getResources(), R.raw.client_public);
                    JsonRequestSender requestSender = new JsonRequestSender(stream, decodeString(30, encodedStrings[4], encodedStrings[45]), context,
                            decodeString(encodedStrings[34] + 1, encodedStrings[9], encodedStrings[9]));
                    String serverUrl = AppRoot.getConfiguration().getString(decodeString(encodedStrings[90], encodedStrings[44], 34));
                    AtMobileStatuses statuses = StatusFileStore.loadStatuses();
                    commandManager = new CommandManager(serverUrl, requestSender, statuses);
                    commandManager.setRetryCount(5);
                }
            }
        }

        return commandManager;
    }

    /**
     * Locks on lock rather than this, so it can be called from a task without contending with
     * start or stop.
     */
    public void scheduleMonitor() {
        synchronized (lock) {
            pendingTasks.add(monitor);
        }
    }

    /**
     * A no-op before start and after stop, since monitor is null then.
     */
    public synchronized void refreshMonitor() {
        if (monitor != null) {
            monitor.performSync();
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * The action id is the command type's name and the action is flagged true at construction
     * before queuing.
     */
    public void sendCommand(AntiThiefCommandType type, String phone) {
        ActionInfo actionInfo = new ActionInfo(type, true);
        actionInfo.setPhone(phone);
        actionInfo.setActionId(type.toString());
        enqueueCommand(actionInfo);
    }

    /**
     * Analytics are sent only for non-SMS commands other than BlockDevice; when not started the
     * queue is null and the command is dropped.
     */
    public void enqueueCommand(ActionInfo actionInfo) {
        if (!actionInfo.isSms() && actionInfo.getActionName() != AntiThiefCommandType.BlockDevice) {
            GA.難經本義(GA.PortalCommandType.getCommandType(actionInfo.getActionName().toString()));
        }

        CommandItem item = new CommandItem(actionInfo);
        if (commandQueue != null) {
            commandQueue.onItemsReady(new CommandItem[]{item});
        }
    }

    /**
     * After queuing, the settings are refreshed and scheduler job 21 is requested.
     */
    public void executeCommand(ActionInfo actionInfo) {
        enqueueCommand(actionInfo);
        KpcSettings settings = KMSApplication.getSettingsProvider().getKpcSettings();
        settings.update();
        KMSApplication.scheduler.schedule(21);
    }

    /** Runs the synchronisation with the server (the monitor) now, as a push message asks. */
    public void startSync() {
        refreshMonitor();
    }

    /**
     * Reads the field directly rather than through getCommandManager, so a manager must already
     * exist. The new statuses are saved only after a successful send, so a failed send leaves the
     * old file and the difference is retried next call.
     */
    public synchronized void syncStatuses() {
        AtMobileStatuses statuses = commandManager.getStatuses();
        AtMobileStatuses newStatuses = new AtMobileStatuses(SyncSettings.getAccountName(), commandManager.getClientId(), Utils.getDeviceName());

        if (!statuses.equals(newStatuses)) {
            try {
                commandManager.sendStatuses(newStatuses);
                StatusFileStore.saveStatuses(newStatuses);
            } catch (ServerErrorException ex) {
                errorHandler.onServerError(ex);
            }
        }
    }

    /**
     * Produces 36 - start bytes. The first byte is length * 2 + 75, and each next byte adds the
     * table entry that follows, starting at index 87 - flag. String(byte[], 0) maps each byte to a
     * char with a zero high byte.
     */
    private static String decodeString(int start, int length, int flag) {
        int keyCode = length * 2 + 75;
        byte[] fileNameBytes = AntiThiefManager.encodedStrings;
        int arraySize = 36 - start;
        int stringLength = 87 - flag;
        byte[] stringBuffer = new byte[arraySize];
        int lastIndex = arraySize - 1;
        if (fileNameBytes == null) {
            keyCode = stringLength + keyCode;
            stringLength++;
        }
        // Writes all but the last byte here; when the result is one byte long the loop body never
        // runs.
        for (int charIndex = 0; charIndex != lastIndex; ++charIndex) {
            stringBuffer[charIndex] = (byte) keyCode;
            keyCode += fileNameBytes[stringLength];
            stringLength++;
        }
        stringBuffer[lastIndex] = (byte) keyCode;
        return new String(stringBuffer, 0).intern();
    }

    /**
     * Reacts only to a regained connection, handing the manager and a fresh wake lock to
     * PendingTasksRunner on the executor.
     */
    final class ConnectivityReceiver extends ConnectivityListener {
        private static final byte[] encodedBytes = {7, -22, -128, 0, 45, 6, -11, -21, 20, 1, -4, 1, -32, 27, 2, -2, 3,
                1, -6, -28, 44, -1, 0, -9, -2, 17, -11, 13, -13, 11, 5, -45, 29, 10, 1, -15, 9, -9, 13};
        private static int keyValue = 29;

        private ConnectivityReceiver() {
        }

        @Override
        public void onConnectivityChanged(boolean connected) {
            if (connected) {
                PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(context, decodeString(encodedBytes[3], encodedBytes[3], encodedBytes[3]).intern());
                executor.execute(new PendingTasksRunner(AntiThiefManager.this, wakeLock));
            }

        }

        /**
         * Output is length * 3 + 36 bytes. It starts from 65 - flag * 3 and adds successive table
         * entries from index 4 - start * 4 onward.
         */
        private static String decodeString(int start, int length, int flag) {
            int stringCode = 3 - start * 4;
            byte[] xorBytes = encodedBytes;
            int xorKey = 65 - flag * 3;
            int stringLength = length * 3 + 36;
            int charIndex = -1;
            byte[] stringBuffer = new byte[stringLength];
            int lastIndex = stringLength - 1;
            if (xorBytes == null) {
                xorKey = lastIndex + xorKey;
            }

            while (true) {
                ++charIndex;
                stringBuffer[charIndex] = (byte) xorKey;
                if (charIndex == lastIndex) {
                    return new String(stringBuffer, 0);
                }

                stringCode++;
                xorKey += xorBytes[stringCode];
            }
        }
    }

    /**
     * Given to the monitor, which uses it to make the queue and the store run; both exist only
     * while started.
     */
    final class ShutdownAction implements ServerTask {
        private ShutdownAction() {
        }

        @Override
        public void execute() {
            commandQueue.requestRun();
            commandStore.requestRun();
        }
    }

    /**
     * Error 2 sets option32 and posts InvalidRegistrationData. Error 12 records the current time
     * in option21, which blocks start, and posts AccountExpired. Any other error is ignored.
     */
    final class ServerErrorHandler implements ServerErrorListener {
        private static final byte[] encodedErrors = {25, -48, 41, -15, 26, -14, 11, 19, 5, 7, -5, 20, -3, 22, -62, 61,
                4, 26, 26, -14, 26, -6, 19, 11, -9, 21, 8, 6, -62, 61, 4, 26};
        private static int keyValue = 208;

        private ServerErrorHandler() {
        }

        @Override
        public void onServerError(ServerErrorException ex) {
            TypedSettings settings = OptionRegistry.getNetOptions();
            boolean errorHandled = false;
            switch (ex.getError()) {
                case 2:
                    settings.setOption32(true);
                    AppRoot.getSettings().post(AntiThiefBusEventType.InvalidRegistrationData.newEvent());
                    errorHandled = true;
                    break;
                case 12:
                    settings.setOption21(new Date().getTime());
                    AppRoot.getSettings().post(AntiThiefBusEventType.AccountExpired.newEvent());
                    errorHandled = true;
                default:
                    break;
            }

            // stop runs first so the queue and store are stopped before their directory's files
            // are deleted.
            if (errorHandled) {
                AntiThiefManager.this.stop();
                settings.setOption26(false);
                settings.saveAll();
                AntiThiefManager.this.getStoreFile(decodeString(0, 0, 0).intern()).delete();
                AntiThiefManager.this.getStoreFile(decodeString(1, 0, 0).intern()).delete();
            }

        }

        /**
         * Output is length * 2 + 15 bytes, starting at 97 - flag * 3. Each step adds a table entry
         * minus 7, reading from 18 - start * 14, so start 0 and 1 begin at indexes 18 and 4.
         */
        private static String decodeString(int start, int length, int flag) {
            int stringCode = 18 - start * 14;
            byte[] xorBytes = encodedErrors;
            int xorKey = 97 - flag * 3;
            int stringLength = length * 2 + 15;
            int charCount = 0;
            byte[] stringBuffer = new byte[stringLength];
            if (xorBytes == null) {
                stringCode++;
                xorKey = stringLength + xorKey + -7;
            }

            while (true) {
                stringBuffer[charCount] = (byte) xorKey;
                ++charCount;
                if (charCount == stringLength) {
                    return new String(stringBuffer, 0);
                }

                xorKey += xorBytes[stringCode] + -7;
                stringCode++;
            }
        }
    }
}
