/*
 * Base wizard step for the agreement screens: it reads the license texts from raw resources and
 * records EULA acceptance, KSN acceptance or a KSN skip in the shared record options. Subclasses
 * build the views and call these helpers from their click handlers; acceptAgreements stores both
 * agreements before proceed(). isAgreementAccepted compares the stored key with two strings built
 * by decodeString, and subclasses use it to pick a layout.
 */
package app.core;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.AbstractWizardStep;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.issues.KsnSkippedIssue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public abstract class AgreementBaseStep extends AbstractWizardStep {
    private static final byte[] decodeTable = new byte[]{(byte) 2, (byte) -126, (byte) 95, (byte) 127, (byte) -2, (byte) 3};
    private static int flagBits = 63;
    /**
     * Instance field initializers run after the superclass constructor returns, so this.context
     * must already be set by AbstractWizardStep's constructor.
     */
    protected final int eulaTitleId = AssetConfigReader.getConfigValue(this.context);
    protected final int ksnTitleId = AssetConfigReader.getAltConfigValue(this.context);

    public AgreementBaseStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public boolean dispatchKey(int currentStep, int stepOffset) {
        return false;
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }

    protected String getLicenseText() {
        return Utils.readRawResource(R.raw.license, this.context);
    }

    protected String getKsnLicenseText() {
        return Utils.readRawResource(R.raw.ksn_license, this.context);
    }

    /**
     * The set call and saveAll share one lock on SettingsStore2.class, so writers that also take
     * that lock cannot interleave between them.
     */
    protected void saveEulaState() {
        SettingsStore2 recordOptions = OptionRegistry.getRecordOptions();
        synchronized (SettingsStore2.class) {
            recordOptions.setLimit(this.eulaTitleId);
            recordOptions.saveAll();
        }
    }

    /**
     * Clears the sticky flag that markKsnSkipped sets, and silences the KSN-skipped issue, so
     * accepting later undoes an earlier skip.
     */
    protected void saveKsnAcceptance() {
        SettingsStore2 recordOptions = OptionRegistry.getRecordOptions();
        synchronized (SettingsStore2.class) {
            recordOptions.setIndex(this.ksnTitleId);
            recordOptions.setSticky(false);
            recordOptions.saveAll();
        }
        AppRoot.getIssues().silenceIssue(KsnSkippedIssue.KEY);
    }

    protected void markKsnSkipped() {
        SettingsStore2 recordOptions = OptionRegistry.getRecordOptions();
        synchronized (SettingsStore2.class) {
            recordOptions.setSticky(true);
            recordOptions.saveAll();
        }
        // The event is posted after the lock is released.
        AppRoot.getSettings().post(UiEventType.ShowKsnSkippedIssue.newEvent());
    }

    protected void acceptAgreements() {
        saveEulaState();
        saveKsnAcceptance();
        proceed();
    }

    @Override
    protected void onWizardComplete() {
        KMSApplication.getInstance().onWizardFinished();
        if (DeviceFeatures.isEnabled()) {
            ActivationHelper.clearActivation(this.context);
            StringDecoder.setContext(this.context);
        }
        // The activation check and finishStep run whether or not the feature branch ran.
        Sessions.checkActivation();
        finishStep();
    }

    /**
     * Matches are case-insensitive; a null stored key matches neither candidate.
     */
    public static boolean isAgreementAccepted() {
        String squeezedLookup = OptionRegistry.getRecordOptions().getKey();
		if (decodeString(0, 0, 0).intern().equalsIgnoreCase(squeezedLookup))
		    return true;

		// flag is the low bit of flagBits, and lengthSeed is one less, so the third argument
		// always equals flag.
		int flag = flagBits & 0x00000001;
		int lengthSeed = flag - 1;
		String two = decodeString(flag, lengthSeed, lengthSeed + 1).intern();
		
		return (two.equalsIgnoreCase(squeezedLookup));
    }

	// Decodes an obfuscated string constant from decodeTable.
	private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
		int index = 5 - indexSeed;
		int length = 2 - lengthSeed * 3;
		int value = 106 - valueSeed * 6;
		int position = 0;
		byte[] tempBytes = new byte[length];
		int lastPosition = length - 1;
		byte[] bytes = decodeTable;
		if (bytes == null) {
			value = lastPosition + index++ + 3;
		}
		while(true) {
			tempBytes[position] = (byte) value;
			if (position++ == lastPosition) {
				break;
			}
			value = value + bytes[index] + 3;
			index++;
		} 
		return new String(tempBytes, 0);
	}
}
