package app.core;

import com.evvania.licensing.ActivationType;

/**
 * How the activation under way was started (a code typed by hand, a licence from the portal
 * account).
 */
public class ActivationAnalytics {
    private static ActivationType activationType;

    public static synchronized ActivationType getActivationType() {
        return activationType;
    }

    public static synchronized void setActivationType(ActivationType type) {
        activationType = type;
    }

    /** The user starts an activation this way. */
    public static void trackActivationType(ActivationType type) {
        setActivationType(type);
    }
}
