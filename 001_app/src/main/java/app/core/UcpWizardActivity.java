/*
 * Hosts a registration wizard in sign-in or sign-up form, chosen by an int extra where 1 means
 * sign-in. getCurrentStepId and getWizardType report step 7 and the sign-in type in that mode, and
 * -1 and the sign-up type otherwise. When the wizard moves to step 7, the activity asks the
 * fragment in R.id.wizard_step to show the web registration step for the stored type. The extra
 * key is the package's toString plus a string built by decodeString.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.R;

public class UcpWizardActivity extends TrackedActivity2 implements WizardFragment.WizardHost,
        WizardFragment.StepChangeListener {

    /**
     * Byte pool read only by decodeString to build the extra-key suffix.
     */
    private static final byte[] pool = {
        38, 6, 122, 22, -22, -18, 5, 3, 18, -29, 29, -11, 2, 1, 10, 3, -16, 12, -5, 2, -16, 19, -1, 12, 0
    };
    private static int magic = 38;

    private static final String PACKAGE_NAME = UcpWizardActivity.class.getPackage().toString();
    /**
     * createIntent and readWizardType must use this same key, or the type falls back to its
     * default.
     */
    private static final String EXTRA_WIZARD_TYPE = PACKAGE_NAME + decodeString(pool[24], pool[24], pool[24]).intern();

    private int wizardType;

    public static Intent createIntent(Context context, int wizardType) {
        Intent intent = new Intent(context, UcpWizardActivity.class);
        intent.putExtra(EXTRA_WIZARD_TYPE, wizardType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucp_connection);

        wizardType = readWizardType(getIntent());

        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public int getCurrentStepId() {
        // Step 7 is the step onStepChanged reacts to. Sign-up mode reports -1 instead.
        return isSignInMode() ? 7 : -1;
    }

    @Override
    public StepIndicatorView getProgressView() {
        return null;
    }

    @Override
    public WizardType getWizardType() {
        return isSignInMode() ? WizardType.UcpSignInRegistrationShort : WizardType.UcpSignUpRegistrationShort;
    }

    @Override
    public void onStepChanged(int nextStepId) {
        if (nextStepId == 7) {
            // Expects the layout to hold a WizardFragment under R.id.wizard_step when step 7 is
            // reached.
            WizardFragment wizardFragment = ((WizardFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.wizard_step));

            wizardFragment.showWebRegistrationStep(wizardType);
        }
    }

    private boolean isSignInMode() {
        return wizardType == 1;
    }

    private int readWizardType(Intent intent) {
        android.os.Bundle extras = intent.getExtras();

        // Missing extras give 1, which is sign-in. Extras without the key make getInt return 0,
        // which is sign-up.
        return extras == null ? 1 :
                extras.getInt(EXTRA_WIZARD_TYPE);
    }

    /**
     * Builds 22 - 3 * lengthKey bytes. The first byte is valueKey * 2 + 46, and each later byte
     * subtracts the next pool entry and adds 1, reading from index 4 - 4 * startKey. For example,
     * with valueKey 0 and entries 2 and -1, the bytes are 46, 45, 47. The result is not interned
     * here, so the caller does it.
     */
    private static String decodeString(int lengthKey, int startKey, int valueKey) {
        int nextChar = valueKey * 2 + 46;
        int j = 0;
        byte[] charsToDecode = pool;
        int k = 4 - startKey * 4;
        final int length = 22 - lengthKey * 3;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;

        if (charsToDecode == null) {
            k++;
            nextChar = nextChar + -lastIndex + 1;
        }

        while (true) {
            decoded[j] = (byte) nextChar;
            if (j == lastIndex) {
                return new String(decoded, 0);
            }
            j++;
            byte delta = charsToDecode[k];
            k++;
            nextChar = nextChar + -delta + 1;
        }
    }
}
