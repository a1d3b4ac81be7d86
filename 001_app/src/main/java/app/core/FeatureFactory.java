/*
 * Extends BaseFactory and replaces five bindings: incompatible packages, product host, feature
 * flags, step provider and dialog factory. The other six overrides and the two RawInput defaults
 * are unchanged.
 */
package app.core;

import com.evvania.custom.CustomIncompatiblePackages;

public class FeatureFactory extends BaseFactory {
    @Override

    Session3<CustomIncompatiblePackages> createPolicy() {
        return new Session3<CustomIncompatiblePackages>(new IncompatiblePackageProvider());
    }

    @Override

    Session3<ProductHost> createData() {
        return new Session3<ProductHost>(new TrialExtensionHost());
    }

    /**
     * NoFeatures answers false to every flag, where BaseFactory's DisabledFlags keeps three of
     * them true.
     */
    @Override

    Session3<FeatureFlags3> createFlags() {
        return new Session3<FeatureFlags3>(new NoFeatures());
    }

    @Override

    Session3<ActivationStepProvider> createRecords() {
        return new Session3<ActivationStepProvider>(new AlternateWizardStepFactory());
    }

    /**
     * LimitedPolicy extends the AlternateDialogFactory that BaseFactory uses, overriding four of
     * its answers.
     */
    @Override

    Session3<DialogFactory> createFactory() {
        return new Session3<DialogFactory>(new LimitedPolicy());
    }
}
