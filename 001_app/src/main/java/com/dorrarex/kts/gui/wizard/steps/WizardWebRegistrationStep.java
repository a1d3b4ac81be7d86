package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evvania.R;

import app.core.UcpMobileController;

/**
 * The portal account step of the wizard (steps 7 and 21): the user signs in to an existing account
 * (signIn) or creates one, with e-mail and password; the portal client takes them and the wizard
 * moves on.
 */
public class WizardWebRegistrationStep extends AbstractWizardStep implements View.OnClickListener {
    private final boolean signIn;
    private EditText loginField;
    private EditText passwordField;

    public WizardWebRegistrationStep(LayoutInflater inflater, Fragment fragment, boolean signIn) {
        super(inflater, fragment);
        this.signIn = signIn;
    }

    @Override
    protected View createView(int screenType) {
        View view = inflater.inflate(R.layout.wizard_web_registration_kts, null);
        loginField = (EditText) view.findViewById(R.id.web_registration_login);
        passwordField = (EditText) view.findViewById(R.id.web_registration_password);
        view.findViewById(R.id.web_registration_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String login = loginField.getText().toString();
        String password = passwordField.getText().toString();
        if (signIn) {
            UcpMobileController.getInstance().getConnectClient().registerAccount(login, password);
        } else {
            UcpMobileController.getInstance().getConnectClient().createNewAccount(login, password, false);
        }
        proceed();
    }

    /**
     * The outcome of a registration or sign-in a WebRegistrationHelper ran: NoError moves the
     * wizard on; extra is the helper's message (text, or what its thread delivered).
     */
    public void onRegistrationResult(WebRegistrationErrors error, Object extra) {
        if (error == WebRegistrationErrors.NoError) {
            proceed();
        }
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }

    @Override
    public boolean dispatchKey(int fromScreenType, int toScreenType) {
        return false;
    }

    /** Outcomes of a web registration, as the helpers map their servers' codes. */
    public enum WebRegistrationErrors {
        NoError, GeneralError, NetworkError, OperationCanceledError, BadCredentialsError, WrongPasswordError,
        MailAlreadyExistsError, MailDoNotExistsError, BadEmailError, InvalidRegistrationDataError,
        PasswordNotStrong, PasswordIsProhibited, NeedCaptchaError, CaptchaError
    }

    /**
     * Runs the step's registration against one server (the portal, the anti-theft site) and hands
     * the outcome back through onRegistrationResult (as Handler messages, hence Handler.Callback).
     */
    public interface WebRegistrationHelper extends android.os.Handler.Callback {
        void startRegistration(boolean createNew, String login, String password, String email, boolean flag);

        void openWebPage(android.content.Context context, String key);

        void onRedirect(String text);

        boolean isEnabled();

        int getSignTitleRes();

        int getCreateTitleRes();

        boolean isAccountLinked();
    }
}
