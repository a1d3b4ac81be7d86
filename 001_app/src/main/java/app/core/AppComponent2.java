/*
 * Builds the analytics parts once per process and hands them out through getInstance, which uses
 * double-checked locking on the application context. The constructor passes this component to each
 * part, so parts reach one another through the getters. Fields are assigned in constructor order.
 * A part that calls a getter while it is being set up therefore sees every earlier part and gets
 * null for any later one.
 */
package app.core;

import android.content.Context;

/**
 * Holds the analytics parts of the process, built and initialised once on first use: settings,
 * logger, worker, stored values, client id, advertising id cache, app info and dispatch alarm.
 */
public class AppComponent2 {
    /**
     * volatile so that a thread reading a non-null instance outside the lock also sees the fully
     * built object.
     */
    private static volatile AppComponent2 instance;
    private final Context context;
    private final Clock clock;
    private final Config config;
    private final AdLogger logger;
    private final Environment environment;
    private final Settings3 settings;
    private final PreferenceStore preferenceStore;
    private final ResultSource idStore;
    private final DigestFileCache adIdCache;
    private final StatusController statusController;
    private final AnalyticsAlarm alarm;

    protected AppComponent2(Context context) {
        Preconditions.checkNotNull(context);
        this.context = context;
        this.clock = SystemClockImpl.getInstance();
        this.config = new Config(this);
        AdLogger adLogger = new AdLogger(this);
        adLogger.initialize();
        // The field is set only after the logger's initialize() returns, so getLogger() is null
        // until then and BaseNode.dispatch falls back to logcat.
        this.logger = adLogger;
        this.environment = Environment.getInstance(context);
        this.environment.setCrashHandler(new CrashReportHandler(this));
        this.settings = new Settings3();
        this.preferenceStore = new PreferenceStore(this);
        // Each part is initialised right after it is built and before the next part is created, so
        // a later part finds the earlier ones ready.
        this.preferenceStore.initialize();
        this.idStore = new ResultSource(this);
        this.idStore.initialize();
        this.adIdCache = new DigestFileCache(this);
        this.adIdCache.initialize();
        this.statusController = new StatusController(this);
        this.statusController.initialize();
        this.alarm = new AnalyticsAlarm(this);
        this.alarm.initialize();
    }

    public static AppComponent2 getInstance(Context context) {
        Preconditions.checkNotNull(context);
        if (instance == null) {
            synchronized (AppComponent2.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's. The first caller's
                    // context wins; later calls only null-check theirs.
                    instance = new AppComponent2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Clock getClock() {
        return clock;
    }

    public Config getConfig() {
        return config;
    }

    public AdLogger getLogger() {
        return logger;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Settings3 getSettings() {
        return settings;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    /** The client id store. */
    public ResultSource getIdStore() {
        return idStore;
    }
}
