/*
 * Builds StepNavigator sequences for several setup wizards; each public builder creates a fresh
 * navigator and appends steps by integer id in the order they appear. Some steps are kept or
 * skipped using values read while building, through boolean flags or if branches. Others take a
 * StepCondition object that StepNavigator can query later. The main and recovery builders share
 * addCommonSteps, and the welcome builder hands part of its sequence to an injected
 * ActivationStepProvider through StepsHolder when one is present.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public final class WizardSteps {
    public static StepNavigator buildWelcomeSteps() {
        StepNavigator navigator = new StepNavigator(true);
        navigator.addStep(0, true);
        navigator.addStepWithArg(9, true, 10);
        navigator.addStepWithCondition(4, true, 7, new SyncEnabledCondition());

        // StepsHolder is injected in its constructor. When no provider was injected, one fixed
        // step takes the place of whatever the provider would have added, because bindSteps would
        // otherwise throw.
        StepsHolder provider = new StepsHolder();
        if (provider.isReady()) {
            provider.bindSteps(navigator);
        } else {
            navigator.addStepWithArg(23, true, 8);
        }

        navigator.addStep(5, true);
        return navigator;
    }

    public static StepNavigator buildIntroSteps() {
        StepNavigator navigator = new StepNavigator(false);
        // The branch is chosen once, while the navigator is built; only the steps inside the
        // accepted branch carry StepCondition objects.
        if (AgreementBaseStep.isAgreementAccepted()) {
            navigator.addStep(12, true);
            navigator.addStepWithCondition(14, true, 0, new NotUtilsFlagCondition());
            navigator.addStepWithCondition(15, true, 0, new NotUtilsCondition());
        } else {
            navigator.addStepWithArg(12, true, 13);
        }
        return navigator;
    }

    private static void addCommonSteps(StepNavigator navigator) {
        UcpPreferences sync = OptionRegistry.getSyncOptions();
        TypedSettings net = OptionRegistry.getNetOptions();
        boolean isKms = OptionRegistry.getSyncOptions().isRegistered();
        // && binds tighter than ||, so this reads (isKms && license invalid) || (!isKms && option
        // 26 off). For example, a registered install with an invalid license shows the step
        // whatever option 26 holds.
        boolean shouldShowReduceLimitations = isKms && !sync.isLicenseValid() || !isKms && !net.getOption26();
        if (shouldShowReduceLimitations) {
            navigator.addStepWithFlag(22, false, 21, true);
        }

        // Both following steps share one flag computed here, so they are included or left out
        // together.
        boolean featureUnavailable = !FeatureAvailability.isAvailable();
        navigator.addStepWithFlag(17, false, 0, featureUnavailable);
        navigator.addStepWithFlag(3, false, 0, featureUnavailable);
    }

    private static void addAdminSteps(StepNavigator navigator) {
        boolean adminInactive = !DeviceAdminHelper.isDeviceAdminActive(KMSApplication.getInstance());
        navigator.addStepWithFlag(1, false, 0, adminInactive);
        navigator.addStepWithCondition(6, false, 0, new OtherAdminCondition());
        navigator.addStepWithCondition(2, false, 0, new PasswordProbeCondition());
    }

    public static StepNavigator buildMainSteps() {
        StepNavigator navigator = new StepNavigator(false);
        navigator.addStep(16, false);
        addCommonSteps(navigator);
        addAdminSteps(navigator);
        navigator.addStep(18, false);
        return navigator;
    }

    public static StepNavigator buildRecoverySteps() {
        StepNavigator navigator = new StepNavigator(false);
        navigator.addStep(19, false);
        // Unlike buildMainSteps, no admin steps are added, and step 20 sits between the common
        // steps and the closing step 18.
        addCommonSteps(navigator);
        navigator.addStep(20, false);
        navigator.addStep(18, false);
        return navigator;
    }

    public static StepNavigator buildSimpleSteps() {
        StepNavigator navigator = new StepNavigator(false);
        navigator.addStepWithFlag(4, true, 7, true);
        return navigator;
    }

    static final class OtherAdminCondition implements StepNavigator.StepCondition {
        private OtherAdminCondition() {
        }

        @Override
        public boolean isAvailable() {
            return DeviceAdminHelper.hasOtherActiveAdmin(KMSApplication.getInstance());
        }
    }

    static final class PasswordProbeCondition implements StepNavigator.StepCondition {
        private PasswordProbeCondition() {
        }

        @Override
        public boolean isAvailable() {
            return DeviceAdminHelper.probePasswordReset(KMSApplication.getInstance());
        }
    }

    public static final class StepsHolder {
        private static final byte[] ENCODED = {71, 75, -103, -43, 53, 1, 4, -2, 1, -41, 37, 20, -8, 16, -18, 22,
                -8, 9, 2, -24, 36, -12, 14, -77, 80, 11, 1, 4, -81, 69, 6, -66, 68, 24, -18, 11, 6, -8, 4, 13, -4};
        private static int seed = 200;
        /**
         * Filled by the app component injection in the constructor; it may hold no value, which
         * isReady reports.
         */
        @Provided
        Holder<ActivationStepProvider> provider;

        StepsHolder() {
            KMSApplication.getAppComponent().inject(this);
        }

        public boolean isReady() {
            return provider.hasValue();
        }

        /**
         * Precondition: isReady must be true. Otherwise this throws an AssertionError whose
         * message comes from decode, before anything is added to the navigator.
         */
        public void bindSteps(StepNavigator navigator) {
            if (!provider.hasValue()) {
                int offset;
                throw new AssertionError(decode(ENCODED[5] - 1, offset = -ENCODED[5], offset + 1).intern());
            }
            provider.getValue().bindHost(navigator);
        }

        // Decodes a string stored in ENCODED.
        private static String decode(int start, int offset, int length) {
            // The first output byte is start * 2 + 67, and each later byte adds the next ENCODED
            // entry minus 3 to the previous value, reading from index offset + 5 onward. The
            // output length is 38 - length * 2, so length must stay below 19 for the array to hold
            // at least one byte.
            int index = -1;
            int position = offset + 4;
            int value = start * 2 + 67;
            byte[] data = ENCODED;
            int size = 38 - length * 2;
            byte[] result = new byte[size];
            int last = size - 1;
            if (data == null) {
                value = position + value - 3;
            }
            while (true) {
                index++;
                result[index] = (byte) value;
                if (index == last) {
                    // The hibyte constructor maps each byte to a char whose high byte is zero.
                    return new String(result, 0);
                }
                position++;
                value = value + data[position] - 3;
            }
        }
    }

    static final class SyncEnabledCondition implements StepNavigator.StepCondition {
        private SyncEnabledCondition() {
        }

        @Override
        public boolean isAvailable() {
            return OptionRegistry.getSyncOptions().isRegistered();
        }
    }

    static final class NotUtilsCondition implements StepNavigator.StepCondition {
        private NotUtilsCondition() {
        }

        @Override
        public boolean isAvailable() {
            // Available only while ActivationHelper reports no restriction.
            return !ActivationHelper.isRestricted();
        }
    }

    static final class NotUtilsFlagCondition implements StepNavigator.StepCondition {
        private NotUtilsFlagCondition() {
        }

        @Override
        public boolean isAvailable() {
            // Available only while Utils reports the EULA as not accepted, a check separate from
            // the AgreementBaseStep.isAgreementAccepted call that selects this branch in
            // buildIntroSteps.
            return !Utils.isEulaAgreementAccepted();
        }
    }
}
