package app.core;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.dorrarex.kts.gui.settings.panels.AdditionalDetailPanel;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanel;
import com.dorrarex.kts.gui.settings.panels.UcpChooseKeyPanel;
import com.dorrarex.kts.gui.wizard.steps.AbstractActivationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardOfferPremiumStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWelcomeStep;
import com.evvania.abtesting.AbTester;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/**
 * One inject overload per injected type. Java picks the overload from the argument's static type at
 * compile time, so a call made through a supertype reference runs that type's overload, not the
 * subtype's. Every implementation must add a method whenever a type is added here.
 */
public interface ComponentVisitor {
    void inject(WebFilterManager webFilterManager);
    void inject(KMSApplication kMSApplication);
    void inject(Target2 target2);
    void inject(SettingsGroupsFragment settingsGroupsFragment);
    void inject(SettingsDetailFragment settingsDetailFragment);
    void inject(RemoveOldKmsDialog removeOldKmsDialog);
    void inject(WizardOfferPremiumStep wizardOfferPremiumStep);
    void inject(LicenseDetailPanel licenseDetailPanel);
    void inject(PremiumWizardFragment premiumWizardFragment);
    void inject(ActivationController activationController);
    void inject(UcpChooseKeyPanel ucpChooseKeyPanel);
    void inject(AppSettings appSettings);
    void inject(WizardWelcomeStep wizardWelcomeStep);
    void inject(WizardSteps.StepsHolder stepsHolder);
    void inject(WizardStepFragment wizardStepFragment);
    void inject(AdditionalDetailPanel additionalDetailPanel);
    void inject(AntiSpamMigrator.StorageHolder storageHolder);
    void inject(AbstractActivationStep abstractActivationStep);
    void inject(BaseRequest baseRequest);
    void inject(AbTester abTester);
    void inject(KMSApplication.CustomLicensingGuiWrapper customLicensingGuiWrapper);
    void inject(KMSApplication.CustomLicensingWrapper customLicensingWrapper);
    void inject(Utils.CustomConfigWrapper customConfigWrapper);
    void inject(LicenseInfoView licenseInfoView);
    void inject(AlarmsWrappers.CustomAlarmsWrapper customAlarmsWrapper);
    void inject(TicketStore deviceInfo);
}
