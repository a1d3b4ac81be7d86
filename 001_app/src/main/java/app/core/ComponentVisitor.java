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
 * One visit overload per visited type. Java picks the overload from the argument's static type at
 * compile time, so a call made through a supertype reference runs that type's overload, not the
 * subtype's. Every implementation must add a method whenever a type is added here.
 */
public interface ComponentVisitor {
    void visit(SettingsGroupsFragment settingsGroupsFragment);

    void visit(AdditionalDetailPanel additionalDetailPanel);

    void visit(LicenseDetailPanel licenseDetailPanel);

    void visit(UcpChooseKeyPanel ucpChooseKeyPanel);

    void visit(AbstractActivationStep abstractActivationStep);

    void visit(WizardOfferPremiumStep wizardOfferPremiumStep);

    void visit(WizardWelcomeStep wizardWelcomeStep);

    void visit(AbTester abTester);

    void visit(KMSApplication.CustomLicensingGuiWrapper customLicensingGuiWrapper);

    void visit(KMSApplication.CustomLicensingWrapper customLicensingWrapper);

    void visit(KMSApplication kMSApplication);

    void visit(Utils.CustomConfigWrapper customConfigWrapper);

    void visit(Alarms.CustomAlarmsWrapper customAlarmsWrapper);

    void visit(LicenseInfoView licenseInfoView);

    void visit(AppSettings appSettings);

    void visit(Storage.StorageHolder storageHolder);

    void visit(BaseRequest baseRequest);

    void visit(TicketStore ticketStore);

    void visit(BrowserProtectionSettings browserProtectionSettings);

    void visit(SettingsDetailFragment settingsDetailFragment);

    void visit(ActivationController activationController);

    void visit(WizardStepFragment wizardStepFragment);

    void visit(WizardSteps.StepEntry stepEntry);

    void visit(PremiumWizardFragment premiumWizardFragment);

    void visit(RemoveOldVersionDialog removeOldVersionDialog);

    void visit(WebFilterManager webFilterManager);
}
