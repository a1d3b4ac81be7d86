/*
 * Holds one tracker's shared state (counters, flags, pending events, named timing records and
 * several library helpers) behind a single lock. initialize must run first: it stores the
 * application context and options, starts the two settings tasks with this object as their
 * callback, installs the crash handler and builds the dispatcher and event logger. Settings
 * results come back through onResult, which overwrites the collection flag and session count only
 * for keys the bundle contains. saveState packs storage, timings and pending events into one
 * Bundle and hands the pending events to the caller's collector. String keys and log text are
 * produced at run time by decode from a byte table.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.security.NetworkSecurityPolicy;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.internal.zzax;
import com.google.android.gms.internal.zzbd;
import com.google.android.gms.internal.zzbe;
import com.google.android.gms.internal.zzbf;
import com.google.android.gms.internal.zzeg;
import com.google.android.gms.internal.zzha;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.Future;

@ReportScope
public class TrackerCore implements SettingsTasks.BundleCallback {
    /**
     * Read two ways: decode walks it as a table of steps, and single entries are passed back into
     * decode as its three seeds.
     */
    private static final byte[] ENCODED = new byte[]{(byte) 8, (byte) -75, (byte) -68, (byte) -79, (byte) -31, (byte) -14, (byte) -1, (byte) -2, (byte) -6, (byte) 83, (byte) -74, (byte) -6, (byte) 4, (byte) -12, (byte) 10, (byte) 7, (byte) -12, (byte) 2, (byte) -18, (byte) 20, (byte) 68, (byte) -36, (byte) -17, (byte) 9, (byte) 40, (byte) -83, (byte) 12, (byte) -12, (byte) 0, (byte) -4, (byte) -3, (byte) 14, (byte) -14, (byte) 67, (byte) 17, (byte) 2, (byte) -21, (byte) 12, (byte) 3, (byte) -19, (byte) 23, (byte) -5, (byte) 1, (byte) -3, (byte) -6, (byte) 2, (byte) 5, (byte) -24, (byte) 16, (byte) -14, (byte) -2, (byte) 9, (byte) -7, (byte) 0, (byte) 1, (byte) 13, (byte) 5, (byte) -10, (byte) -13, (byte) -1, (byte) 3, (byte) -4, (byte) -4, (byte) -16, (byte) -16, (byte) -1, (byte) 6, (byte) -4, (byte) -6, (byte) 0};
    /**
     * Only its low five bits are used, as a length seed in onResult.
     */
    private static int decodeSeed = 235;
    // The activity monitor, content-fetch thread and active-view manager are the library's own.
    private zzbe activityTracker;
    private boolean cleartextBlocked;
    private String clientId;
    private boolean collecting;
    private Context context;
    private int count;
    /**
     * Next value handed out by nextId; it starts at one, and BigInteger means it never wraps.
     */
    private BigInteger counter;
    private final CrashReporter crashReporter;
    private boolean debugMode;
    private zzax dispatcher;
    private EventLogger info;
    private zzbd lifecycleListener;
    /**
     * Guards every field read or written inside the synchronized blocks below.
     */
    private final Object lock;
    private boolean optedIn;
    /**
     * Three states: null until setOptOut is called, then whatever Boolean was passed, null
     * included.
     */
    private Boolean optOut;
    private AdConfig2 options;
    private final String packageName;
    /**
     * HashSet, so an event equal to one already pending is stored once.
     */
    private final HashSet<EventTimer> pendingEvents;
    private boolean ready;
    private zzbf sessionTracker;
    private boolean started;
    private final StatusReporter2 storage;
    private final LinkedList<Thread> threads;
    /**
     * Keyed by name; addSink with an existing name replaces the earlier record.
     */
    private final HashMap<String, CounterState> timingData;

    // Rebuilds an obfuscated string from the delta table.
    private static String decode(int lengthSeed, int start, int offsetSeed) {
        byte[] data = ENCODED;
        // Length drops by two per seed step and is always odd; seed 10 gives 11 characters, and
        // any seed above 15 makes a negative size and an exception.
        int length = 31 - lengthSeed * 2;
        int index = 66 - offsetSeed * 2;
        // First character code; start 5 gives 77.
        int value = start * 2 + 67;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -index++ - 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                // This constructor puts each byte in a char with a zero high byte, and interning
                // makes repeated calls return one shared instance.
                return new String(out, 0).intern();
            }
            byte step = data[index];
            index++;
            // Each later character is the previous code minus the step minus one; previous 100
            // with step 4 gives 95.
            value = value + -step - 1;
        }
    }

    /**
     * Collection and opt-in both start true, and the id and the storage keyed by it are fixed here
     * for the object's life.
     */
    public TrackerCore(AppHelper appHelper) {
        this.lock = new Object();
        this.counter = BigInteger.ONE;
        this.pendingEvents = new HashSet();
        this.timingData = new HashMap();
        this.started = false;
        this.collecting = true;
        this.count = 0;
        this.ready = false;
        this.info = null;
        this.optedIn = true;
        this.activityTracker = null;
        this.sessionTracker = null;
        this.lifecycleListener = null;
        this.threads = new LinkedList<>();
        this.crashReporter = null;
        this.optOut = null;
        this.debugMode = false;
        this.cleartextBlocked = false;
        this.packageName = appHelper.generateRandomId();
        this.storage = new StatusReporter2(this.packageName);
    }

    public StatusReporter2 getStorage() {
        StatusReporter2 statusReporter2;
        synchronized (this.lock) {
            statusReporter2 = this.storage;
        }
        return statusReporter2;
    }

    public String getClientId() {
        String clientId;
        synchronized (this.lock) {
            clientId = this.clientId;
        }
        return clientId;
    }

    /**
     * Returns the earlier value, so only the first caller sees false and every later call sees
     * true.
     */
    public boolean markStarted() {
        boolean wasStarted;
        synchronized (this.lock) {
            wasStarted = this.started;
            this.started = true;
        }
        return wasStarted;
    }

    public boolean isDebugMode() {
        boolean debugMode;
        synchronized (this.lock) {
            debugMode = this.debugMode;
        }
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        synchronized (this.lock) {
            this.debugMode = debugMode;
        }
    }

    public boolean isOptedIn() {
        boolean optedIn;
        synchronized (this.lock) {
            optedIn = this.optedIn;
        }
        return optedIn;
    }

    public zzax getDispatcher() {
        return this.dispatcher;
    }

    public Boolean getOptOut() {
        Boolean bool;
        synchronized (this.lock) {
            bool = this.optOut;
        }
        return bool;
    }

    public EventLogger getDeviceInfo() {
        EventLogger eventLogger;
        synchronized (this.lock) {
            eventLogger = this.info;
        }
        return eventLogger;
    }

    /**
     * True when either the collecting flag or the cleartext flag is set.
     */
    public boolean isCollectionBlocked() {
        boolean blocked;
        synchronized (this.lock) {
            blocked = this.collecting || this.cleartextBlocked;
        }
        return blocked;
    }

    /**
     * Needs context and options from initialize; if the builder throws IllegalArgumentException
     * the exception is logged and info keeps its earlier value, null on first use.
     */
    void fetchDeviceInfo() {
        DeviceInfo3 deviceInfo3 = new DeviceInfo3(this.context, this.options.title);
        try {
            this.info = ComponentHolder.getInfoBuilder().buildEventLogger(deviceInfo3);
        } catch (IllegalArgumentException e) {
            AppLog.verbose(decode(ENCODED[28], ENCODED[28], -ENCODED[4]), e);
        }
    }

    /**
     * Raises count to the flag's current value at most once per value: with count 0 and flag 3 it
     * stores 3, persists it and returns true, and a second call returns false until the flag
     * rises.
     */
    public boolean refreshSessionCount() {
        synchronized (this.lock) {
            if (this.count >= FeatureFlags.section24.getValue().intValue()) {
                return false;
            }
            this.count = FeatureFlags.section24.getValue().intValue();
            SettingsTasks.loadValue(this.context, this.count);
        }
        return true;
    }

    /**
     * The whole snapshot is taken under the lock, so no event can be added between copying and
     * clearing.
     */
    public Bundle saveState(Context context, ItemCollector itemCollector, String key) {
        Bundle bundle;
        synchronized (this.lock) {
            bundle = new Bundle();
            bundle.putBundle(decode(ENCODED[31], ENCODED[31] + 1, ENCODED[42]), this.storage.toBundle(context, key));
            Bundle timings = new Bundle();
            for (String name : this.timingData.keySet()) {
                timings.putBundle(name, this.timingData.get(name).toBundle());
            }
            bundle.putBundle(decode(ENCODED[55], -ENCODED[47], ENCODED[28]), timings);
            ArrayList<Bundle> arrayList = new ArrayList<>();
            for (EventTimer eventTimer : this.pendingEvents) {
                arrayList.add(eventTimer.toBundle());
            }
            bundle.putParcelableArrayList(decode(ENCODED[31], ENCODED[31] + 1, ENCODED[17]), arrayList);
            // The collector gets the set before it is cleared, so each pending event is both saved
            // and handed over exactly once.
            itemCollector.collect(this.pendingEvents);
            this.pendingEvents.clear();
        }
        return bundle;
    }

    /**
     * Reached from the settings tasks started in initialize; an absent key leaves that field
     * unchanged rather than resetting it.
     */
    @Override
    public void onResult(Bundle bundle) {
        synchronized (this.lock) {
            this.collecting = bundle.containsKey(decode(decodeSeed & 31, 25, ENCODED[66]))
                    ? bundle.getBoolean(decode(decodeSeed & 31, 25, ENCODED[66]))
                    : this.collecting;
            this.count = bundle.containsKey(decode(ENCODED[46], 26, ENCODED[48]))
                    ? bundle.getInt(decode(ENCODED[46], 26, ENCODED[48]))
                    : this.count;
        }
    }

    public void setOptOut(Boolean optOut) {
        synchronized (this.lock) {
            this.optOut = optOut;
        }
    }

    /**
     * When options.enabled is false the resources come from the Play services package; if none are
     * found the fallback is returned without a lookup.
     */
    public String getString(int resId, String fallback) {
        Resources resources = this.options.enabled ? this.context.getResources() : com.google.android.gms.common.GooglePlayServicesUtil.getRemoteResource(this.context);
        return resources == null ? fallback : resources.getString(resId);
    }

    /**
     * Returns null when the flag already has the requested value, so nothing is written; otherwise
     * the flag changes at once and the returned Future tracks the save.
     */
    public Future setCollectionEnabled(Context context, boolean enabled) {
        synchronized (this.lock) {
            if (enabled == this.collecting) {
                return null;
            }
            this.collecting = enabled;
            Future saveFlag = SettingsTasks.saveFlag(context, enabled);
            return saveFlag;
        }
    }

    public void addSink(String name, CounterState counterState) {
        synchronized (this.lock) {
            this.timingData.put(name, counterState);
        }
    }

    /**
     * Returns null when section17 is off, below Ice Cream Sandwich, isOptedIn() is true, or no
     * tracker exists yet and context is not an Activity. Objects are built once and reused, but
     * zzcG runs on every non-null return.
     */
    public zzbf getSessionTracker(Context context) {
        if (!FeatureFlags.section17.getValue().booleanValue() || !AndroidVersion.isAtLeastIceCreamSandwich() || isOptedIn()) {
            return null;
        }
        synchronized (this.lock) {
            // Once built, the activity monitor is kept, so later calls work with any context.
            if (this.activityTracker == null) {
                if (context instanceof Activity) {
                    this.activityTracker = new zzbe((Application) context.getApplicationContext(), (Activity) context);
                } else {
                    return null;
                }
            }
            if (this.lifecycleListener == null) {
                this.lifecycleListener = new zzbd();
            }
            if (this.sessionTracker == null) {
                // Built with the stored application context from initialize, not the context
                // argument.
                this.sessionTracker = new zzbf(this.activityTracker, this.lifecycleListener, new zzha(this.context, libraryVersion(), null, null));
            }
            this.sessionTracker.zzcG();
            zzbf foregroundChecker = this.sessionTracker;
            return foregroundChecker;
        }
    }

    /**
     * Runs its body only once; later calls, even with other options, change nothing.
     */
    public void initialize(Context context, AdConfig2 adConfig2) {
        synchronized (this.lock) {
            if (!this.ready) {
                // Set before the steps below because the crash handler, the device-info step and
                // the version info all read context or options.
                this.context = context.getApplicationContext();
                this.options = adConfig2;
                SettingsTasks.fetchSettings(context, this);
                SettingsTasks.loadSettings(context, this);
                attachThreadHandler(Thread.currentThread());
                this.clientId = ComponentHolder.getMeridianTable().getUserAgent(context, adConfig2.title);
                // Cleartext can only be blocked from Android 6.0 on, so older versions leave the
                // flag false.
                if (AndroidVersion.isAtLeastMarshmallow() && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted()) {
                    this.cleartextBlocked = true;
                }
                this.dispatcher = new zzax(context.getApplicationContext(), libraryVersion(), new zzeg(context.getApplicationContext(), libraryVersion(), FeatureFlags.textInputOnly.getValue()));
                fetchDeviceInfo();
                ComponentHolder.getKingPulse().zzz(this.context);
                // Set last, so a call that throws part-way through leaves ready false.
                this.ready = true;
            }
        }
    }

    /**
     * Depends on context and options from initialize, which calls it for its own thread.
     */
    public void attachThreadHandler(Thread thread) {
        CrashReporter.install(this.context, thread, this.options);
    }

    /**
     * Builds a new reporter on each call rather than reusing one.
     */
    public void reportException(Throwable th, boolean fatal) {
        new CrashReporter(this.context, this.options, null, null).reportCrash(th, fatal);
    }

    public void addPendingEvents(HashSet<EventTimer> events) {
        synchronized (this.lock) {
            this.pendingEvents.addAll(events);
        }
    }

    public void addPendingEvent(EventTimer eventTimer) {
        synchronized (this.lock) {
            this.pendingEvents.add(eventTimer);
        }
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setOptedIn(boolean optedIn) {
        synchronized (this.lock) {
            this.optedIn = optedIn;
        }
    }

    /**
     * Returns the current value and then increments, giving "1", "2", "3" in turn with no gaps or
     * repeats across threads.
     */
    public String nextId() {
        String bigInteger;
        synchronized (this.lock) {
            bigInteger = this.counter.toString();
            this.counter = this.counter.add(BigInteger.ONE);
        }
        return bigInteger;
    }

    /** options as the library's VersionInfoParcel (same version numbers, same version text). */
    private VersionInfoParcel libraryVersion() {
        // Reads options, so it is only usable after initialize.
        return new VersionInfoParcel(this.options.kind, this.options.priority, this.options.enabled);
    }
}
