/*
 * Links the wizard's web registration step to a WebRegistrationThread. startRegistration
 * Base64-encodes the second credential string and starts either a register-new task or a sign-in
 * task. The thread reports back through a Handler that calls this helper. handleMessage maps each
 * message code to a registration error and passes it, together with the message object, to the
 * step. Building the helper also starts GCM registration.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.google.android.c2dm.GcmRegistrationIntentService;
import com.dorrarex.kts.antitheft.WebRegistrationThread;
import com.dorrarex.kts.antitheft.WebRegistrationThread.RegistrationData;
import com.dorrarex.kts.antitheft.WebRegistrationThread.Task;
import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationErrors;
import com.evvania.R;
import com.evvania.kmsshared.Utils;

import java.io.UnsupportedEncodingException;

public class WizardRegistrationHelper implements WizardWebRegistrationStep.WebRegistrationHelper {

    private static final byte[] scrambledKey = {115, -75, -115, 114, 6, -7, -18, 18};
    private static int seed = 132;

    private final WizardWebRegistrationStep step;
    private final WebRegistrationThread registrationThread;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds the helper, so handleMessage
     * runs on that thread.
     */
    private final Handler handler = new Handler(this);

    public WizardRegistrationHelper(WizardWebRegistrationStep wizardWebRegistrationStep) {
        step = wizardWebRegistrationStep;
        registrationThread = new WebRegistrationThread(handler);
        GcmRegistrationIntentService.register();
    }

    @Override
    public void startRegistration(boolean isCreateNew, String str, String str2, String str3, boolean z) {
        // Only the second string is Base64-encoded; the first and third go in as given.
        RegistrationData registrationData = new RegistrationData(str, encodeBase64(str2), str3);
        registrationThread.startTask(isCreateNew ? Task.REGISTER_NEW : Task.SIGN_IN, registrationData);
    }

    /**
     * Encodes the bytes in the charset named by decodeString(0, 0, 0) with flag 0
     * (Base64.DEFAULT), which wraps long output and ends it with a line break. Returns null if the
     * charset is not supported.
     */
    private static String encodeBase64(String s) {
        String str = null;
        try {
            byte[] bytes = s.getBytes(decodeString(0, 0, 0).intern());
            str = Base64.encodeToString(bytes, 0);
            return str;
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    @Override
    public void openWebPage(Context context, String str) {
        // Opens the password-recovery URL from the string resources, whatever str holds.
        Utils.openUrl(context, Uri.parse(context.getString(R.string.str_antithieft_password_recovery_url)));
    }

    @Override
    public void onRedirect(String str) {
        // A redirect reaches the registration thread as an error carrying the given text.
        registrationThread.notifyError(str);
    }

    @Override
    public int getSignTitleRes() {
        return R.string.str_wizard_anti_theft_main_title_sign;
    }

    @Override
    public int getCreateTitleRes() {
        return R.string.str_wizard_anti_theft_main_title_create;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean handleMessage(Message message) {
        WebRegistrationErrors registrationError = toRegistrationError(message.what);
        step.onRegistrationResult(registrationError, message.obj);
        return true;
    }

    /**
     * Codes 1 to 11 each map to one error, and code 9 means NoError. Any other code, such as 0 or
     * 12, falls back to GeneralError.
     */
    private static WebRegistrationErrors toRegistrationError(int i) {
        WebRegistrationErrors webRegistrationErrors = WebRegistrationErrors.GeneralError;
        switch (i) {
            case 1:
                return WebRegistrationErrors.GeneralError;
            case 2:
                return WebRegistrationErrors.MailAlreadyExistsError;
            case 3:
                return WebRegistrationErrors.BadEmailError;
            case 4:
                return WebRegistrationErrors.NeedCaptchaError;
            case 5:
                return WebRegistrationErrors.MailDoNotExistsError;
            case 6:
                return WebRegistrationErrors.NetworkError;
            case 7:
                return WebRegistrationErrors.WrongPasswordError;
            case 8:
                return WebRegistrationErrors.CaptchaError;
            case 9:
                return WebRegistrationErrors.NoError;
            case 10:
                return WebRegistrationErrors.PasswordNotStrong;
            case 11:
                return WebRegistrationErrors.PasswordIsProhibited;
            default:
                return webRegistrationErrors;
        }
    }

    @Override
    public boolean isAccountLinked() {
        return false;
    }

    /**
     * The buffer length is 5 minus three times length, and the first byte is 85 minus three times
     * value. Each next byte is the previous byte plus the table entry minus 7, reading from index
     * 4 minus four times seed. With all zeros, a 5-byte buffer reads indices 4 to 7 of the eight
     * entries.
     */
    private static String decodeString(int length, int seed, int value) {
        byte[] data = scrambledKey;
        int index = 0;
        int seedOffset = 4 - (seed * 4);
        int seedValue = 85 - (value * 3);
        int totalLen = 5 - (length * 3);
        byte[] buffer = new byte[totalLen];
        int maxIndex = totalLen - 1;

        if (data == null) {
            seedOffset++;
            seedValue = (seedValue + maxIndex) - 7;
        }

        do {
            buffer[index] = (byte) seedValue;
            if (index == maxIndex) {
                return new String(buffer, 0);
            }
            byte dataByte = data[seedOffset];
            index++;
            seedOffset++;
            seedValue = ((dataByte + seedValue) - 7);
        } while (true);
    }
}
