package app.core;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;

/**
 * Remembers the package of the latest accessibility event. It is active only while registered and
 * the service is enabled.
 */
public class AccessibilityTracker implements AccessibilityEventHandler, AccessibilityStateListener2 {

    private final Context context;

    /**
     * volatile so readers on other threads see the latest event without locking.
     */
    volatile private ForegroundApp.ForegroundInfo currentForeground;
    volatile private boolean serviceEnabled;

    private volatile boolean registered;

    AccessibilityTracker(Context context) {
        this.context = context;
    }

    public ForegroundApp.ForegroundInfo getCurrentForeground() {
        return currentForeground;
    }

    public boolean isActive(){
        return registered && serviceEnabled;
    }

    /**
     * A no-op when not registered. The last foreground value is kept.
     */
    public void unregister() {
        if (registered) {
            AccessibilityDispatcher.getInstance(context).unregisterHandler(AccessibilityHandlerType.Package_Utils);
            AccessibilityDispatcher.getInstance(context).removeObserver(this);
            registered = false;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events without a package leave the previous value, which can therefore be stale.
        CharSequence packageName = event.getPackageName();
        if (null != packageName) {
            currentForeground= new ForegroundApp.ForegroundInfo(packageName.toString());
        }
    }

    @Override
    public void onStateChanged(boolean isEnabled) {
        serviceEnabled = isEnabled;
    }

    /**
     * Registration happens once, but every call re-reads whether the service is enabled.
     */
    public boolean register() {
        if (registered) {

        } else {
            AccessibilityDispatcher.getInstance(context).registerPriorityHandler(AccessibilityHandlerType.Package_Utils, this);
            AccessibilityDispatcher.getInstance(context).addObserver(this);
            registered = true;
        }

        serviceEnabled = AccessibilityUtils.isServiceEnabled(context, AccessibilityDispatcher.getInstance(context).getSettingName());

        return isActive();
    }

}
