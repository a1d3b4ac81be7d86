/*
 * Connects the web registration wizard step to the task scheduler. startRegistration launches a
 * ConnectToUcpTask under scheduler id 2. The Handler built on this object receives that task's
 * result messages, and handleMessage turns them into a call to the step's onRegistrationResult.
 * Failure codes are mapped to an error enum plus a localized text, which is kept in the static
 * errorText and cleared before each message. openWebPage builds a registration URL from the config
 * store and strings rebuilt from a byte table, then opens it.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.runningtask.ConnectToUcpTask;

public class UcpWebRegistrationHelper implements WizardWebRegistrationStep.WebRegistrationHelper {
    /**
     * Shared across instances. toRegistrationError writes it and handleMessage reads it right
     * after, so it only holds the text for the message being handled.
     */
    private static String errorText;
    private final WizardWebRegistrationStep step;
    private final Handler handler;

    public UcpWebRegistrationHelper(WizardWebRegistrationStep wizardWebRegistrationStep) {
        this.step = wizardWebRegistrationStep;
        // The handler sends messages back to handleMessage on this object, on the looper of the
        // thread that builds the helper.
        this.handler = new Handler(this);
        // A step rebuilt by a turn takes the answer of the sign-in that its screen started.
        KMSApplication.getTaskScheduler().addHandler(2, this.handler);
    }

    @Override // com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationHelper
    public void startRegistration(boolean hasCorporationFlag, String login, String password, String email, boolean bCorporation) {
        ConnectToUcpTask task;
        TaskScheduler taskScheduler = KMSApplication.getTaskScheduler();
        // bCorporation is passed to the task only when the step supplies a corporation flag;
        // otherwise the two-argument constructor is used.
        if (hasCorporationFlag) {
            task = new ConnectToUcpTask(login,password,bCorporation);
        } else {
            task = new ConnectToUcpTask(login,password);
        }
        // Id 2 is the key the constructor registers the handler under, and the same number
        // handleMessage compares with message.what for success.
        taskScheduler.start(2, task, 1, null);
        // Registering after start keeps this helper's handler attached to id 2 for the task just
        // launched.
        taskScheduler.addHandler(2, this.handler);
    }

    @Override // com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationHelper
    public void openWebPage(Context context, String key) {
        String encoded = AppRoot.getConfigStore().formatUrl(decodeString(encodedTable[10], encodedTable[58], encodedTable[10]).intern(), Utils.getRegistrationUrlArgument(), Utils.getCommonUrlArgument());
        StringBuilder sb = new StringBuilder(encoded);
        // The key query part is added only for a non-blank key, so a null or blank key opens the
        // bare registration URL.
        if (!StringUtils2.isBlank(key)) {
            sb.append(AppRoot.getConfigStore().formatQuery(decodeString(encodedTable[58], encodedTable[10], encodedTable[10]).intern(), key));
        }
        Utils.openUri(context, Uri.parse(sb.toString()));
    }

    @Override // com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationHelper
    public void onRedirect(String text) {
    }

    @Override // com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationHelper
    public boolean isEnabled() {
        return true;
    }

    @Override // com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationHelper
    public int getSignTitleRes() {
        return R.string.str_wizard_ucp_registration_main_title_sign;
    }

    @Override // com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationHelper
    public int getCreateTitleRes() {
        return R.string.str_wizard_ucp_registration_main_title_create;
    }

    @Override // com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationHelper
    public boolean isAccountLinked() {
        return false;
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        errorText = null;
        // An arg1 of -1 marks a failure with its code in arg2, and an arg1 of 0 with what 2 marks
        // success. Any other combination is consumed without telling the step.
        switch (message.arg1) {
            case -1:
                // Java evaluates arguments left to right, so toRegistrationError fills errorText
                // before it is read. For example, arg2 -1563557885 gives BadCredentialsError with
                // the bad-credentials text.
                this.step.onRegistrationResult(toRegistrationError(message.arg2), errorText);
                break;
            case 0:
                if (message.what == 2) {
                    this.step.onRegistrationResult(WizardWebRegistrationStep.WebRegistrationErrors.NoError, null);
                    break;
                }
                break;
        }
        // Always true, so every message counts as handled.
        return true;
    }

    // Maps a result code to a registration error and stores the matching message in errorText.
    private static WizardWebRegistrationStep.WebRegistrationErrors toRegistrationError(int i) {
        WizardWebRegistrationStep.WebRegistrationErrors webRegistrationErrors;
        Context context = KMSApplication.appContext;
        // The codes -1563557880 and -1563557870 give no text. The codes -1563557885 and
        // -1563557879 share the bad-credentials text but map to different errors. Any unlisted
        // code becomes GeneralError with the general text.
        switch (i) {
            case -1563557885:
                errorText = context.getString(R.string.str_wizard_ucp_registration_bad_credentials_error);
                return WizardWebRegistrationStep.WebRegistrationErrors.BadCredentialsError;
            case -1563557881:
                errorText = context.getString(R.string.str_wizard_ucp_registration_mail_exists_error);
                return WizardWebRegistrationStep.WebRegistrationErrors.MailAlreadyExistsError;
            case -1563557880:
                errorText = null;
                return WizardWebRegistrationStep.WebRegistrationErrors.PasswordNotStrong;
            case -1563557879:
                errorText = context.getString(R.string.str_wizard_ucp_registration_bad_credentials_error);
                return WizardWebRegistrationStep.WebRegistrationErrors.InvalidRegistrationDataError;
            case -1563557878:
                errorText = context.getString(R.string.str_wizard_ucp_registration_invalid_mail_format_error);
                return WizardWebRegistrationStep.WebRegistrationErrors.BadEmailError;
            case -1563557870:
                errorText = null;
                return WizardWebRegistrationStep.WebRegistrationErrors.PasswordIsProhibited;
            case -2147483567:
                errorText = context.getString(R.string.str_wizard_ucp_registration_canceled_error);
                webRegistrationErrors = WizardWebRegistrationStep.WebRegistrationErrors.OperationCanceledError;
                break;
            default:
                errorText = context.getString(R.string.str_wizard_ucp_registration_general_error);
                webRegistrationErrors = WizardWebRegistrationStep.WebRegistrationErrors.GeneralError;
                break;
        }
        return webRegistrationErrors;
    }

    private static final byte[] encodedTable = {44, 47, -126, -90, -19, 12, -67, 67, -14, 13, 0, -6, 2, -14, -7, 16, -16, 17, -1, 3, -9, 2, -15, -6, 21, -4, -7, -19, 12, -67, 67, -14, 13, 0, -6, 2, -14, -7, 16, -16, 17, -1, 3, -9, 2, -15, -6, 21, -4, -7, -14, 5, 7, -13, 7, 2, -14, 19, 1, -16, -1, 2, 14}; private static int seed = 138;

    // Decodes a string from the byte table.
    @SuppressWarnings("deprecation")
    private static String decodeString(int amount, int sum, int count) {
        // The start offset into the table steps back 23 entries for each unit of sum, the first
        // character is count*3+117, and the length is amount*13+24. For instance, amount 2, sum 0
        // and count 1 yield 50 characters, starting at value 120 and reading from index 27.
        int sourceIdx = 27 - sum * 23;
        int checksum = (count * 3) + 117; int count1 = (amount * 13) + 24; int destIdx = 0; byte[] encoded = encodedTable;
        byte[] decoded = new byte[count1];
        count1--;
        if (encoded == null) { checksum = checksum + (sourceIdx++) + 1; }
        while(true) {
            // Each table byte plus one is added to the running value to form the next character.
            // The deprecated constructor with high byte 0 turns each byte into a character from 0
            // to 255.
            decoded[destIdx] = (byte) checksum; if (destIdx == count1) return new String(decoded, 0); destIdx++;
            checksum += encoded[sourceIdx++] + 1;
        }
    }
}
