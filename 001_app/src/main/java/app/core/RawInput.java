package app.core;

import com.evvania.custom.CustomIncompatiblePackages;
import com.evvania.kmsshared.KMSApplication;

/**
 * The activation component's module: each creator supplies one customisable part of the program,
 * wrapped in a Session3. Here every part is absent (hasValue false); the product's flavours
 * (BaseFactory, FeatureFactory) supply theirs.
 */
public class RawInput {
    Session3<WebFilterPresenter> createWebFilterPresenter() {
        return new Session3<WebFilterPresenter>(null);
    }

    Session3<PermissionHandler> createPermissionHandler() {
        return new Session3<PermissionHandler>(null);
    }

    Session3<ViewFactory> createViewFactory() {
        return new Session3<ViewFactory>(null);
    }

    Session3<CustomIncompatiblePackages> createPolicy() {
        return new Session3<CustomIncompatiblePackages>(null);
    }

    Session3<ProductHost> createData() {
        return new Session3<ProductHost>(null);
    }

    Session3<DialogFactory> createFactory() {
        return new Session3<DialogFactory>(null);
    }

    Session3<ActivationStepProvider> createRecords() {
        return new Session3<ActivationStepProvider>(null);
    }

    Session3<ProtectionSetting> createProtectionSetting() {
        return new Session3<ProtectionSetting>(null);
    }

    Session3<ConfirmAction> createChecker() {
        return new Session3<ConfirmAction>(null);
    }

    Session3<IntCallback> createIntCallback() {
        return new Session3<IntCallback>(null);
    }

    Session3<FeatureFlags3> createFlags() {
        return new Session3<FeatureFlags3>(null);
    }

    Session3<AlarmScheduler2> createAlarms() {
        return new Session3<AlarmScheduler2>(null);
    }

    /** The activation analytics the activation's requests report with. */
    ActivationAnalytics getActivationAnalytics() {
        return new ActivationAnalytics();
    }

    RequestConfig createRequestConfig() {
        return new RequestConfig(KMSApplication.getInstance());
    }
}
