/*
 * Supplies concrete implementations for eleven RawInput create methods, each call wrapping a fresh
 * instance in a new Session3. createAlarms and createRequestConfig are not overridden, so those
 * come from RawInput. FeatureFactory builds on this by replacing five of the bindings.
 */
package app.core;

import com.evvania.custom.CustomIncompatiblePackages;

public class BaseFactory extends RawInput {
    @Override

    Session3<WebFilterPresenter> createWebFilterPresenter() {
        return new Session3<WebFilterPresenter>(new WebFilterPresenter());
    }

    /**
     * The permission handler binding is a WebFilterSettingsPanel.
     */
    @Override

    Session3<PermissionHandler> createPermissionHandler() {
        return new Session3<PermissionHandler>(new WebFilterSettingsPanel());
    }

    @Override

    Session3<ViewFactory> createViewFactory() {
        return new Session3<ViewFactory>(new FragmentFactory());
    }

    @Override

    Session3<CustomIncompatiblePackages> createPolicy() {
        return new Session3<CustomIncompatiblePackages>(new IncompatibleAppChecker());
    }

    @Override

    Session3<ProductHost> createData() {
        return new Session3<ProductHost>(new ProductNames());
    }

    /**
     * Dialogs come from AlternateDialogFactory here; FeatureFactory swaps in LimitedPolicy.
     */
    @Override

    Session3<DialogFactory> createFactory() {
        return new Session3<DialogFactory>(new AlternateDialogFactory());
    }

    @Override

    Session3<ActivationStepProvider> createRecords() {
        return new Session3<ActivationStepProvider>(new WizardStepFactory());
    }

    @Override

    Session3<ProtectionSetting> createProtectionSetting() {
        return new Session3<ProtectionSetting>(new DefaultProtectionSetting());
    }

    @Override

    Session3<ConfirmAction> createChecker() {
        return new Session3<ConfirmAction>(new UpdateDialogPresenter());
    }

    @Override

    Session3<IntCallback> createIntCallback() {
        return new Session3<IntCallback>(new StatusReporter());
    }

    /**
     * DisabledFlags answers false for isLocked and isRegistered and inherits true for the other
     * three flags.
     */
    @Override

    Session3<FeatureFlags3> createFlags() {
        return new Session3<FeatureFlags3>(new DisabledFlags());
    }

}
