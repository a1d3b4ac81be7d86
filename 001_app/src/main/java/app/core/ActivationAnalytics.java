package app.core;

import com.evvania.licensing.ActivationType;

/** Remembers how the user chose to activate (by code by hand, by purchase, ...) for the activation reports. */
public class ActivationAnalytics {
    private static ActivationType activationType;

    public static void trackActivationType(ActivationType type) {
        activationType = type;
    }

    public static ActivationType getActivationType() {
        return activationType;
    }

    public static void setActivationType(ActivationType type) {
        activationType = type;
    }
}
