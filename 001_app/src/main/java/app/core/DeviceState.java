package app.core;

/**
 * What this build of the product offers on the device for web protection and threat removal:
 * whether the extended anti-phishing mode comes built in (then the settings offer no switch
 * for it), whether threats are removed in the non-persistent way (the activity stays in charge
 * of the removal), and whether web protection needs the safe browser set up through the
 * accessibility service. The standard build answers no to all three.
 */
public final class DeviceState {
    private DeviceState() {
    }

    public static boolean isExtendedSupported() {
        return false;
    }

    public static boolean isNonPersistent() {
        return false;
    }

    public static boolean isSafeBrowserRequired() {
        return false;
    }

    /** The ads client's utilities, as the copied ads code reaches them. */
    public static AdConfigManager getInstance() {
        return AdConfigManager.getInstance();
    }
}
