/*
 * Builds a dependency-injection component that creates shared providers for activation, wizard,
 * settings and licensing objects, and fills a passed object's fields whenever an inject overload
 * is called. The Builder holds an optional RawInput; build substitutes a new one when none was
 * set, and the private constructor then runs initialize exactly once. For each dependency,
 * initialize wraps a RawInput create method in a Factory lambda, passes it to a static method
 * loaded by reflection to get a Provider, and hands that provider to one or more generated
 * injector create methods. Because providers are shared, each must be assigned before any injector
 * that uses it, and every inject overload simply delegates to its injector field.
 */
package app.core;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.dorrarex.kts.gui.settings.panels.AdditionalDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AdditionalDetailPanel_MembersInjector;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanel;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanel_MembersInjector;
import com.dorrarex.kts.gui.settings.panels.UcpChooseKeyPanel;
import com.dorrarex.kts.gui.settings.panels.UcpChooseKeyPanel_MembersInjector;
import com.dorrarex.kts.gui.wizard.steps.AbstractActivationStep;
import com.dorrarex.kts.gui.wizard.steps.AbstractActivationStep_MembersInjector;
import com.dorrarex.kts.gui.wizard.steps.WizardActivateWithCodeStep;
import com.dorrarex.kts.gui.wizard.steps.WizardActivateWithCodeStep_MembersInjector;
import com.dorrarex.kts.gui.wizard.steps.WizardOfferPremiumStep;
import com.dorrarex.kts.gui.wizard.steps.WizardOfferPremiumStep_MembersInjector;
import com.dorrarex.kts.gui.wizard.steps.WizardWelcomeStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWelcomeStep_MembersInjector;
import com.evvania.abtesting.AbTester;
import com.evvania.custom.CustomIncompatiblePackages;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ActivationComponentImpl implements ActivationComponent {

    /**
     * Like every provider and injector field below, this is assigned once inside initialize during
     * construction and is then only read by the matching inject overload.
     */
    private MembersInjector2<WebFilterManager> webFilterManagerMembersInjector;
    private Provider providerProvider;
    /**
     * Despite its name, this field holds the provider built from createPermissionHandler, which is
     * used only by the Target2 injector.
     */
    private Provider widgetProvider;
    private MembersInjector2<WizardActivateWithCodeStep> wizardActivateWithCodeStepMembersInjector;
    /**
     * Holds the provider built from createRequestConfig; unlike the others, its factory yields a
     * RequestConfig directly rather than a Session3 wrapper.
     */
    private Provider applicationServiceProvider;
    private MembersInjector2<SettingsDetailFragment> settingsDetailFragmentMembersInjector;
    private Provider webFilterPresenterProvider;
    private Provider dialogFactoryProvider;
    private MembersInjector2<RemoveOldKmsDialog> removeOldKmsDialogMembersInjector;
    /**
     * Injector for AppSettings objects, built from the ProductHost provider and used by
     * inject(AppSettings).
     */
    private MembersInjector2<AppSettings> layoutOptionsMembersInjector;
    private MembersInjector2<KMSApplication.CustomLicensingGuiWrapper> customLicensingGuiWrapperMembersInjector;
    private MembersInjector2<WizardStepFragment> wizardStepFragmentMembersInjector;
    private MembersInjector2<AlarmsWrappers.CustomAlarmsWrapper> customAlarmsWrapperMembersInjector;
    private MembersInjector2<WizardWelcomeStep> wizardWelcomeStepMembersInjector;
    private MembersInjector2<AntiSpamMigrator.StorageHolder> storageHolderMembersInjector;
    private MembersInjector2<Utils.CustomConfigWrapper> customConfigWrapperMembersInjector;
    private MembersInjector2<BaseRequest> baseRequestMembersInjector;
    private MembersInjector2<AdditionalDetailPanel> additionalDetailPanelMembersInjector;
    private MembersInjector2<ActivationController> activationControllerMembersInjector;
    /**
     * Holds the ViewFactory provider, shared by the settings-groups and settings-detail fragment
     * injectors.
     */
    private Provider factoryProvider;
    private MembersInjector2<UcpChooseKeyPanel> ucpChooseKeyPanelMembersInjector;
    private MembersInjector2<AbTester> abTesterMembersInjector;
    private MembersInjector2<KMSApplication.CustomLicensingWrapper> customLicensingWrapperMembersInjector;
    /**
     * Typed with Dagger's own MembersInjector rather than MembersInjector2; the same holds for the
     * offer-premium step injector below.
     */
    private MembersInjector<PremiumWizardFragment> premiumWizardFragmentMembersInjector;
    private MembersInjector2<AbstractActivationStep> abstractActivationStepMembersInjector;
    private MembersInjector2<Target2> target2MembersInjector;
    private MembersInjector2<WizardSteps.StepsHolder> stepsHolderMembersInjector;
    private MembersInjector2<LicenseDetailPanel> licenseDetailPanelMembersInjector;
    private Provider alarmsConfigProvider;
    private MembersInjector2<KMSApplication> kMSApplicationMembersInjector;
    private Provider intCallbackProvider;
    private MembersInjector<WizardOfferPremiumStep> wizardOfferPremiumStepMembersInjector;
    /**
     * Injector for TicketStore objects, built from the ProductHost provider.
     */
    private MembersInjector2<TicketStore> deviceInfoMembersInjector;
    private Provider protectionSettingProvider;
    private Provider passkeyProvider;
    private MembersInjector2<LicenseInfoView> licenseInfoViewMembersInjector;
    /**
     * Holds the provider built from createPolicy, used only by the RemoveOldKmsDialog injector.
     */
    private Provider incompatiblePackagesProvider;
    private MembersInjector2<SettingsGroupsFragment> settingsGroupsFragmentMembersInjector;
    private Provider confirmActionProvider;
    private Provider featureFlagsProvider;

    /**
     * Reached only through Builder.build, which makes sure rawInput is non-null before initialize
     * runs; the assert is checked only when assertions are enabled.
     */
    private ActivationComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    /**
     * Entry point: optionally call rawInput on the returned Builder, then build to get the
     * component.
     */
    public static Builder builder() {
        return new Builder();
    }

    // Each scoped provider is created reflectively from its factory.
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Wraps the whole wiring so that any throwable, including checked ones rethrown from
        // getCause, leaves through rethrow unchecked, which is why initialize declares no throws
        // clause.
        try {
            // The lambda reads builder.rawInput when the provider first asks for a value, not now,
            // so calling rawInput on the same Builder after build changes what later-created
            // instances come from.
            Factory<Session3<WebFilterPresenter>> webFilterPresenterFactory = () -> builder.rawInput.createWebFilterPresenter();
            Provider scopedWebFilterPresenter;
            try {
                Object[] args = {webFilterPresenterFactory};
                // Looks up class o.OZ and its static single-Factory method on every call, invokes
                // it with a null receiver, and casts the result to a raw Provider; the same
                // pattern repeats for each dependency below.
                scopedWebFilterPresenter = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps an exception thrown by the target in an
                // InvocationTargetException, so getCause passes the target's own exception on to
                // the outer handler.
                throw e.getCause();
            }
            webFilterPresenterProvider = scopedWebFilterPresenter;
            Factory<Session3<FeatureFlags3>> featureFlagsFactory = () -> builder.rawInput.createFlags();
            Provider scopedFeatureFlags;
            try {
                Object[] args = {featureFlagsFactory};
                scopedFeatureFlags = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            featureFlagsProvider = scopedFeatureFlags;
            // Needs both providers assigned above. FieldInjector2.create makes the injector used
            // for WebFilterManager.
            webFilterManagerMembersInjector = FieldInjector2.create(webFilterPresenterProvider, featureFlagsProvider);
            Factory<Session3<AlarmScheduler2>> alarmsConfigFactory = () -> builder.rawInput.createAlarms();
            Provider scopedAlarmsConfig;
            try {
                Object[] args = {alarmsConfigFactory};
                scopedAlarmsConfig = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            alarmsConfigProvider = scopedAlarmsConfig;
            Factory<RequestConfig> applicationServiceFactory = () -> builder.rawInput.createRequestConfig();
            Provider scopedApplicationService;
            try {
                Object[] args = {applicationServiceFactory};
                scopedApplicationService = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            applicationServiceProvider = scopedApplicationService;
            // KMSApplication needs three providers, so the feature-flags, alarms and
            // request-config assignments above must all come first.
            kMSApplicationMembersInjector = KMSApplicationInjector.create(featureFlagsProvider, alarmsConfigProvider, applicationServiceProvider);
            Factory<Session3<PermissionHandler>> permissionHandlerFactory = () -> builder.rawInput.createPermissionHandler();
            Provider scopedPermissionHandler;
            try {
                Object[] args = {permissionHandlerFactory};
                scopedPermissionHandler = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            widgetProvider = scopedPermissionHandler;
            // Shares the web-filter presenter provider with the WebFilterManager injector, so both
            // draw from the same Provider instance.
            target2MembersInjector = Target2_MembersInjector.create(webFilterPresenterProvider, widgetProvider);
            Factory<Session3<ViewFactory>> viewFactoryFactory = () -> builder.rawInput.createViewFactory();
            Provider scopedViewFactory;
            try {
                Object[] args = {viewFactoryFactory};
                scopedViewFactory = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            factoryProvider = scopedViewFactory;
            // Both settings fragment injectors take the same ViewFactory provider assigned just
            // above.
            settingsGroupsFragmentMembersInjector = SettingsGroupsFragmentInjector.create(factoryProvider);
            settingsDetailFragmentMembersInjector = SettingsDetailFragment_MembersInjector.create(factoryProvider);
            Factory<Session3<CustomIncompatiblePackages>> incompatiblePackagesFactory = () -> builder.rawInput.createPolicy();
            Provider scopedIncompatiblePackages;
            try {
                Object[] args = {incompatiblePackagesFactory};
                scopedIncompatiblePackages = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            incompatiblePackagesProvider = scopedIncompatiblePackages;
            removeOldKmsDialogMembersInjector = RemoveOldKmsDialog_MembersInjector.create(incompatiblePackagesProvider);
            Factory<Session3<ProductHost>> credentialsFactory = () -> builder.rawInput.createData();
            Provider scopedCredentials;
            try {
                Object[] args = {credentialsFactory};
                scopedCredentials = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The field passkeyProvider holds the ProductHost provider. It is the most widely
            // shared one: offer-premium step, activate-with-code step, AppSettings,
            // AbstractActivationStep, BaseRequest, CustomLicensingWrapper and TicketStore.
            passkeyProvider = scopedCredentials;
            Factory<Session3<ActivationStepProvider>> stepProviderFactory = () -> builder.rawInput.createRecords();
            Provider scopedStepProvider;
            try {
                Object[] args = {stepProviderFactory};
                scopedStepProvider = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The field providerProvider holds the ActivationStepProvider provider. It must be
            // assigned before the offer-premium, StepsHolder and WizardStepFragment injectors.
            providerProvider = scopedStepProvider;
            // Needs the ProductHost and ActivationStepProvider providers, so both assignments
            // above must precede it.
            wizardOfferPremiumStepMembersInjector = WizardOfferPremiumStep_MembersInjector.create(passkeyProvider, providerProvider);
            Factory<Session3<DialogFactory>> dialogFactoryFactory = () -> builder.rawInput.createFactory();
            Provider scopedDialogFactory;
            try {
                Object[] args = {dialogFactoryFactory};
                scopedDialogFactory = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            dialogFactoryProvider = scopedDialogFactory;
            // The DialogFactory provider feeds six injectors: this one, the premium wizard
            // fragment, ActivationController, UcpChooseKeyPanel, CustomLicensingGuiWrapper and
            // LicenseInfoView.
            licenseDetailPanelMembersInjector = LicenseDetailPanel_MembersInjector.create(dialogFactoryProvider);
            wizardActivateWithCodeStepMembersInjector = WizardActivateWithCodeStep_MembersInjector.create(passkeyProvider);
            // The PremiumWizardFragment injector is made by ProviderInjector from the dialog
            // factory provider.
            premiumWizardFragmentMembersInjector = ProviderInjector.create(dialogFactoryProvider);
            activationControllerMembersInjector = ActivationControllerInjector.create(dialogFactoryProvider);
            ucpChooseKeyPanelMembersInjector = UcpChooseKeyPanel_MembersInjector.create(dialogFactoryProvider);
            // AppSettings members come from the ProductHost provider through StateInjector.
            layoutOptionsMembersInjector = StateInjector.create(passkeyProvider);
            Factory<Session3<ProtectionSetting>> protectionSettingFactory = () -> builder.rawInput.createProtectionSetting();
            Provider scopedProtectionSetting;
            try {
                Object[] args = {protectionSettingFactory};
                scopedProtectionSetting = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            protectionSettingProvider = scopedProtectionSetting;
            // The welcome step is the only consumer of the ProtectionSetting provider created just
            // above.
            wizardWelcomeStepMembersInjector = WizardWelcomeStep_MembersInjector.create(protectionSettingProvider);
            // StepsHolder and WizardStepFragment share the ActivationStepProvider provider with
            // the offer-premium step injector.
            stepsHolderMembersInjector = WizardSteps_MembersInjector.create(providerProvider);
            wizardStepFragmentMembersInjector = WizardStepFragment_MembersInjector.create(providerProvider);
            Factory<Session3<ConfirmAction>> confirmActionFactory = () -> builder.rawInput.createChecker();
            Provider scopedConfirmAction;
            try {
                Object[] args = {confirmActionFactory};
                scopedConfirmAction = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            confirmActionProvider = scopedConfirmAction;
            // The ConfirmAction provider, built from createChecker, is used only by
            // AdditionalDetailPanel.
            additionalDetailPanelMembersInjector = AdditionalDetailPanel_MembersInjector.create(confirmActionProvider);
            Factory<Session3<IntCallback>> intCallbackFactory = () -> builder.rawInput.createIntCallback();
            Provider scopedIntCallback;
            try {
                Object[] args = {intCallbackFactory};
                scopedIntCallback = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            intCallbackProvider = scopedIntCallback;
            // StorageHolder is the only consumer of the IntCallback provider.
            storageHolderMembersInjector = NestedWrapperInjector.create(intCallbackProvider);
            abstractActivationStepMembersInjector = AbstractActivationStep_MembersInjector.create(passkeyProvider);
            // Unlike most injectors here, this one comes from a newInjector method; it takes the
            // ProductHost provider.
            baseRequestMembersInjector = GiInjector.newInjector(passkeyProvider);
            // Feature flags are shared by four injectors: WebFilterManager, KMSApplication,
            // AbTester and CustomConfigWrapper.
            abTesterMembersInjector = AbTesterInjector.provide(featureFlagsProvider);
            customLicensingGuiWrapperMembersInjector = CustomLicensingGuiInjector.create(dialogFactoryProvider);
            customLicensingWrapperMembersInjector = CustomLicensingInjector.create(passkeyProvider);
            customConfigWrapperMembersInjector = CustomConfigInjector.create(featureFlagsProvider);
            licenseInfoViewMembersInjector = ActivationStepMembersInjector.create(dialogFactoryProvider);
            // The alarms provider is shared with the KMSApplication injector.
            customAlarmsWrapperMembersInjector = CustomAlarmsInjector.create(alarmsConfigProvider);
            // Last wiring step; once it finishes, every injector field read by the inject
            // overloads has been assigned.
            deviceInfoMembersInjector = GrInjector.newInjector(passkeyProvider);
        } catch (Throwable thrown) {
            // rethrow throws by itself; its RuntimeException return type only lets this line be
            // written as a throw so the compiler sees the block end.
            throw rethrow(thrown);
        }
    }

    @Override
    public void inject(WebFilterManager webFilterManager) {
        // Fills the given WebFilterManager's fields from the web-filter presenter and
        // feature-flags providers wired in initialize.
        webFilterManagerMembersInjector.injectMembers(webFilterManager);
    }

    @Override
    public void inject(KMSApplication kMSApplication) {
        // Gives the application object its feature flags, alarms and request-config dependencies.
        kMSApplicationMembersInjector.injectMembers(kMSApplication);
    }

    @Override
    public void inject(Target2 target2) {
        target2MembersInjector.injectMembers(target2);
    }

    @Override
    public void inject(SettingsGroupsFragment settingsGroupsFragment) {
        settingsGroupsFragmentMembersInjector.injectMembers(settingsGroupsFragment);
    }

    @Override
    public void inject(SettingsDetailFragment settingsDetailFragment) {
        settingsDetailFragmentMembersInjector.injectMembers(settingsDetailFragment);
    }

    @Override
    public void inject(RemoveOldKmsDialog removeOldKmsDialog) {
        removeOldKmsDialogMembersInjector.injectMembers(removeOldKmsDialog);
    }

    @Override
    public void inject(WizardOfferPremiumStep wizardOfferPremiumStep) {
        wizardOfferPremiumStepMembersInjector.injectMembers(wizardOfferPremiumStep);
    }

    @Override
    public void inject(LicenseDetailPanel licenseDetailPanel) {
        licenseDetailPanelMembersInjector.injectMembers(licenseDetailPanel);
    }

    @Override
    public void inject(PremiumWizardFragment premiumWizardFragment) {
        // Goes through a Dagger MembersInjector rather than a MembersInjector2, but the call is
        // the same.
        premiumWizardFragmentMembersInjector.injectMembers(premiumWizardFragment);
    }

    @Override
    public void inject(ActivationController activationController) {
        activationControllerMembersInjector.injectMembers(activationController);
    }

    @Override
    public void inject(UcpChooseKeyPanel ucpChooseKeyPanel) {
        ucpChooseKeyPanelMembersInjector.injectMembers(ucpChooseKeyPanel);
    }

    @Override
    public void inject(AppSettings layoutOptions) {
        // The parameter is an AppSettings despite its name; the injector was built from the
        // ProductHost provider.
        layoutOptionsMembersInjector.injectMembers(layoutOptions);
    }

    @Override
    public void inject(WizardWelcomeStep wizardWelcomeStep) {
        wizardWelcomeStepMembersInjector.injectMembers(wizardWelcomeStep);
    }

    @Override
    public void inject(WizardSteps.StepsHolder stepsHolder) {
        // StepsHolder and WizardStepFragment receive values from the same ActivationStepProvider
        // provider.
        stepsHolderMembersInjector.injectMembers(stepsHolder);
    }

    @Override
    public void inject(WizardStepFragment wizardStepFragment) {
        wizardStepFragmentMembersInjector.injectMembers(wizardStepFragment);
    }

    @Override
    public void inject(AdditionalDetailPanel additionalDetailPanel) {
        additionalDetailPanelMembersInjector.injectMembers(additionalDetailPanel);
    }

    @Override
    public void inject(AntiSpamMigrator.StorageHolder storageHolder) {
        storageHolderMembersInjector.injectMembers(storageHolder);
    }

    @Override
    public void inject(AbstractActivationStep abstractActivationStep) {
        abstractActivationStepMembersInjector.injectMembers(abstractActivationStep);
    }

    @Override
    public void inject(BaseRequest baseRequest) {
        // BaseRequest objects get their dependency from the shared ProductHost provider.
        baseRequestMembersInjector.injectMembers(baseRequest);
    }

    @Override
    public void inject(AbTester abTester) {
        abTesterMembersInjector.injectMembers(abTester);
    }

    @Override
    public void inject(KMSApplication.CustomLicensingGuiWrapper wrapper) {
        customLicensingGuiWrapperMembersInjector.injectMembers(wrapper);
    }

    @Override
    public void inject(KMSApplication.CustomLicensingWrapper wrapper) {
        customLicensingWrapperMembersInjector.injectMembers(wrapper);
    }

    @Override
    public void inject(Utils.CustomConfigWrapper wrapper) {
        customConfigWrapperMembersInjector.injectMembers(wrapper);
    }

    @Override
    public void inject(LicenseInfoView licenseInfoView) {
        licenseInfoViewMembersInjector.injectMembers(licenseInfoView);
    }

    @Override
    public void inject(AlarmsWrappers.CustomAlarmsWrapper customAlarmsWrapper) {
        customAlarmsWrapperMembersInjector.injectMembers(customAlarmsWrapper);
    }

    @Override
    public void inject(TicketStore deviceInfo) {
        // The parameter is a TicketStore despite its name; it draws from the ProductHost provider
        // like the activation steps do.
        deviceInfoMembersInjector.injectMembers(deviceInfo);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked and does nothing at run time, so the
        // original throwable, checked or not, propagates unchanged without a throws clause.
        throw (T) thrown;
    }

    public static final class Builder {
        /**
         * Stays null until rawInput is called; build then fills in a default.
         */
        private RawInput rawInput;

        private Builder() {
        }

        public ActivationComponent build() {
            // With no input supplied, a fresh RawInput becomes the source for every provider
            // factory.
            if (rawInput == null) {
                this.rawInput = new RawInput();
            }
            // Each build creates a new component with its own providers, yet all lambdas still
            // read rawInput from this Builder, so later changes to it reach components already
            // built.
            return new app.core.ActivationComponentImpl(this);
        }

        /**
         * Passes the argument through a static method on o.OY that takes an Object, and stores the
         * returned value rather than the argument itself; returns this for chaining.
         */
        public Builder rawInput(RawInput rawInput) {
            try {
                Object checked;
                try {
                    Object[] args = {rawInput};
                    checked = DexLoader11.findClass("o.OY").getMethod("\u96e3\u7d93\u672c\u7fa9", Object.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    // Unwraps the target method's exception from the reflection wrapper before the
                    // outer catch rethrows it.
                    throw e.getCause();
                }
                // The result is cast to RawInput, so a returned object of another type fails here
                // with a ClassCastException.
                this.rawInput = (RawInput) checked;
                return this;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer class, repeated because the static nested
            // Builder uses its own copy.
            throw (T) thrown;
        }
    }
}
