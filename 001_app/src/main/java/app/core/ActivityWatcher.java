package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.analytics.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Forwards activity start and stop events to registered listeners. Once lifecycle callbacks are
 * attached to the Application, the manual *UnlessRegistered calls stop forwarding, so listeners
 * are not told twice.
 */
final public class ActivityWatcher extends BaseModule {
    private final static byte encodedTable[] = {1, 9, -47, 80, -2, 15, -49, 41, -3, -4, 9, 6,
       -43, 27, -68, 67, -2, 13, -78, 78, 1, 5, -84, 66, 3, -69, 67, -2, 11, 0, -7, -1, -68, 70,
       12, -3, -2, -77, 84, -12, -3, -69, 77, -12, 8, 5, -78, 84, -12, 10, -13, -4, 3};
    private static int key = 184;

    // Decodes an obfuscated string from encodedTable.
    private static String decodeData3(int v, int i, int w) {
        // The result has w*3+50 bytes and starts at v*2+103. Each later byte adds the next table
        // entry, and the first entry read is at index 4-4*i, because pos is advanced before it is
        // read.
        byte[] tab = encodedTable;
        int pos = 3 - i * 4;
        int length = w * 3 + 50;
        int index = 0;
        int value = v * 2 + 103;
        byte[] res = new byte[length];
        final int endIndex = length - 1;
        if (tab == null) {
            value += pos;
        }
        for (; ; ) {
            res[index] = (byte) value;
            pos++;
            if (index == endIndex) {
                return new String(res, 0);
            }
            index++;
            value += tab[pos];
        }
    }

    private volatile boolean enabled;
    private boolean started;
    private boolean resumed;
    private boolean registered;
    private boolean ready;
    /**
     * A HashSet keeps one entry per listener and gives no fixed notification order. Access is not
     * synchronized.
     */
    private Set<Listener> listeners = new HashSet<Listener>();
    /**
     * Becomes null after the first flushPending, so later flushes run nothing.
     */
    private static List<Runnable> pendingActions = new ArrayList<Runnable>();

    public ActivityWatcher(AppComponent2 component) {
        super(component);
    }

    public static void flushPending() {
        // Locks on the class object because the list is static and shared by all instances.
        synchronized (ActivityWatcher.class) {
            if (pendingActions != null) {
                for (Runnable r : pendingActions) r.run();
                pendingActions = null;
            }
        }
    }

    private AppConfig getConfig() {
        return getComponent().getAppConfig();
    }

    private Settings3 getSettings() {
        return getComponent().getSettings();
    }

    public static ActivityWatcher getInstance(Context context) {
        return AppComponent2.getInstance(context)
                .getComponent();
    }

    /**
     * Starting an activity hides listeners and stopping one shows them. The other callbacks are
     * left empty on purpose.
     */
    class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {
            ActivityWatcher.this.hideListeners(activity);
        }
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {
            ActivityWatcher.this.showListeners(activity);
        }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }

    public String getVersionName() {
        byte b = encodedTable[29];
        Validation.checkNotNull(decodeData3(b, b, b).intern());
        // The returned name comes only from the component version. The string check above does not
        // change it.
        return getComponent().getVersion().getName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    void applySettings() {
        Settings3 settings = getSettings();
        // getReporter() returns the same secondary sink used below, so with reporting on, that
        // sink gets the message twice.
        if (settings.isReportingEnabled()) {
            Logger sink = getReporter();
            if (sink != null) sink.setLogLevel(settings.getReportMessage());
        }
        // ready changes only when the settings carry the flag; otherwise it keeps its previous
        // value.
        if (settings.hasReadyFlag()) {
            setReady(settings.getReadyFlag());
        }
        if (settings.isReportingEnabled()) {
            Logger sink = LogRouter.getSecondarySink();
            if (sink != null) sink.setLogLevel(settings.getReportMessage());
        }
    }

    public void setTimeout(int milis) {
        getConfig().setTimeout(milis);
    }

    void hideListeners(Activity activity) {
        for (Listener l : listeners) l.hide(activity);
    }

    void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling only clears the flag; nothing in this method stops the config watcher.
        if (this.enabled) {
            getConfig().startWatching();
        }
    }

    interface Listener {
        void show(Activity activity);
        void hide(Activity activity);
    }

    void refresh() {
        getConfig().reload();
    }

    public void stop() {
        getConfig().shutdown();
    }

    public void onResume() {
        // Settings are applied before resumed is set, so isVisible stays false while they run.
        applySettings();
        resumed = true;
    }

    public boolean isReady() {
        return ready;
    }

    @Deprecated
    public Logger getReporter() {
        return LogRouter.getSecondarySink();
    }

    public EventTracker createSession(int sessionId) {
        // A sessionId of 0 or below skips loading stored results. A null stored result still
        // yields an initialised tracker.
        synchronized (this) {
            EventTracker tracker = new EventTracker(getComponent(), null, null);
            if (sessionId > 0) {
                SettingsStore3 ss = new SettingsStore3(getComponent());
                ResultData d = ss.load(sessionId);
                if (d != null) tracker.handleResult(d);
            }
            tracker.init();
            return tracker;
        }
    }

    public void hideListenersUnlessRegistered(Activity activity) {
        if (!registered) hideListeners(activity);
    }

    void showListeners(Activity activity) {
        for (Listener l : listeners) l.show(activity);
    }

    void addListener(Listener listener) {
        // Callbacks are attached only when the component context is the Application itself;
        // otherwise callers must use the manual methods.
        listeners.add(listener);
        Context context = getComponent().getContext();
        if (context instanceof Application) {
            register((Application) context);
        }
    }

    public boolean isVisible() {
        return resumed && !started;
    }

    public void showListenersUnlessRegistered(Activity activity) {
        if (!registered) showListeners(activity);
    }

    public void register(Application application) {
        // registerActivityLifecycleCallbacks exists from API 14 on. Below that, registered stays
        // false and the manual methods keep forwarding.
        if (Build.VERSION.SDK_INT >= 14 && !registered) {
            application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
            registered = true;
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
