package app.core;

/**
 * Which features a licence mode grants: mode 0 (a valid licence) grants every feature; any other
 * mode (no valid licence) grants only the free ones, i.e. not the premium features the free
 * licence refuses (TrialLicenseInfo.hasFlag), 19 included.
 */
public final class FeatureFlags2 {
    private FeatureFlags2() {
    }

    public static boolean isFlagSet(int flag, int mode) {
        if (mode == 0) {
            return true;
        }
        switch (flag) {
            case 1:
            case 2:
            case 7:
            case 10:
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
            case 36:
            case 39:
                return false;
            default:
                return true;
        }
    }
}
