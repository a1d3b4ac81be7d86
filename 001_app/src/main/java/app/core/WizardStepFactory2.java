/*
 * Maps integer step ids to wizard step objects: createStep builds a new step for ids 0 through 23,
 * passing the inflater and the hosting fragment, and throws IllegalStateException for any other
 * id. The message is a decoded string followed by the id.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.AbstractWizardStep;
import com.dorrarex.kts.gui.wizard.steps.WizardActivateWithCodeStep;
import com.dorrarex.kts.gui.wizard.steps.WizardAntiTheftIntroductionStep;
import com.dorrarex.kts.gui.wizard.steps.WizardDeviceAdminStep;
import com.dorrarex.kts.gui.wizard.steps.WizardDeviceAdminWorkaroundStep;
import com.dorrarex.kts.gui.wizard.steps.WizardFinalStep;
import com.dorrarex.kts.gui.wizard.steps.WizardFinishAndShareStep;
import com.dorrarex.kts.gui.wizard.steps.WizardIncompatibleAppsStep;
import com.dorrarex.kts.gui.wizard.steps.WizardNoConnectionStep;
import com.dorrarex.kts.gui.wizard.steps.WizardOfferPremiumStep;
import com.dorrarex.kts.gui.wizard.steps.WizardPPIntroductionStep;
import com.dorrarex.kts.gui.wizard.steps.WizardSecretCodeIntroductionStep;
import com.dorrarex.kts.gui.wizard.steps.WizardSecretCodeStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWebSignOrCreateStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWelcomeStep;

/**
 * Creates wizard steps.
 */
public class WizardStepFactory2 {

    /**
     * Read only by decode, for the message of the unknown-step exception.
     */
    private static final byte[] ENCODED = {16, 51, 82, -98, 25, -3, 3, 1, 8, -9, -78, 83, -14, 15, 0, -11, 5, -7, 12, -83, 71, 11, -3, 6, -5, -80, 73, -5, -42, -26};
    private static int cipherSeed = 0xbe;

    public WizardStepFactory2() {
    }

    /**
     * Each call constructs a new step, so nothing is shared between calls. The ids WizardFragment
     * uses directly (7, 10 and 11) appear here as cases.
     */
    public static AbstractWizardStep createStep(LayoutInflater inflater, int stepType, Fragment container) {
        switch (stepType) {
            case 0:
                return new WizardWelcomeStep(inflater, container);
            case 1:
                return new WizardDeviceAdminStep(inflater, container);
            case 2:
                return new WizardDeviceAdminWorkaroundStep(inflater, container);
            case 3:
                return new WizardSecretCodeStep(inflater, container);
            case 4:
                return new WizardWebSignOrCreateStep(inflater, container);
            case 5:
                return new WizardFinalStep(inflater, container);
            case 6:
                return new WizardIncompatibleAppsStep(inflater, container);
            // Ids 7 and 21 build the same class and differ only in the boolean they pass.
            case 7:
                return new WizardWebRegistrationStep(inflater, container, true);
            case 8:
                return new WizardActivateWithCodeStep(inflater, container);
            case 9:
                return new AgreementTextStep2(inflater, container);
            case 10:
                return new WizardNoConnectionStep(inflater, container);
            case 11:
                return new AgreementStep(inflater, container);
            case 12:
                return new AgreementCheckStep(inflater, container);
            // Ids 13, 14 and 15 share AgreementTextStep: 13 uses the two-argument constructor,
            // while 14 and 15 pass 2 and 3.
            case 13:
                return new AgreementTextStep(inflater, container);
            case 14:
                return new AgreementTextStep(inflater, container, 2);
            case 15:
                return new AgreementTextStep(inflater, container, 3);
            case 16:
                return new WizardAntiTheftIntroductionStep(inflater, container);
            case 17:
                return new WizardSecretCodeIntroductionStep(inflater, container);
            case 18:
                return new WizardFinishAndShareStep(inflater, container);
            case 19:
                return new WizardPPIntroductionStep(inflater, container);
            case 20:
                return new ProtectionPromptStep(inflater, container);
            case 21:
                return new WizardWebRegistrationStep(inflater, container, false);
            // Builds the same class with the same arguments as id 4, so both ids give identical
            // steps.
            case 22:
                return new WizardWebSignOrCreateStep(inflater, container);
            case 23:
                return new WizardOfferPremiumStep(inflater, container);
            // Any id outside 0 to 23 fails here instead of returning null, so callers never
            // receive a null step.
            default:
                byte b;
                throw new IllegalStateException(decode((b = ENCODED[14]), b, b).intern() + stepType);
        }
    }

    // Decodes an obfuscated string from ENCODED.
    private static String decode(int lengthKey, int valueKey, int offsetKey) {
        // Works like WizardFragment.decode with other constants: the length is 27-lengthKey*2, the
        // first byte is 85+valueKey*4, and reading starts at offsetKey*3+4. Each later byte adds
        // the next entry instead of subtracting it. The caller passes ENCODED[14] for all three
        // arguments.
        int pos = 0;
        int value = valueKey * 4 + 85;
        int index = offsetKey * 3 + 4;
        int length = 27 - lengthKey * 2;
        byte[] data = ENCODED;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += index++;
        }
        while (true) {
            out[pos] = (byte) value;
            // pos is compared before it is incremented, so the loop stops right after writing
            // index last and produces exactly length bytes.
            if (pos++ == last) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value += delta;
        }
    }
}
