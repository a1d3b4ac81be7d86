package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.R;

import app.core.UcpWebRegistrationHelper;
import app.core.WizardRegistrationHelper;
import app.core.WizardStepFragment;

/**
 * The account step of the wizard with e-mail and password: step 7 (portal, the flag set) is the step
 * of the portal wizard (UcpWizardActivity), which runs it through UcpWebRegistrationHelper; step 21
 * runs it through the anti-theft site's WizardRegistrationHelper. The step's index says sign in (1,
 * as UsefulnessFragment and WizardWebSignOrCreateStep open it) or create an account, and its title
 * (the helper's) says which; the wizard moves on when the helper reports success.
 */
public class WizardWebRegistrationStep extends AbstractWizardStep implements View.OnClickListener {
    private final boolean portal;
    private final boolean signIn;
    private WebRegistrationHelper helper;
    private EditText loginField;
    private EditText passwordField;

    public WizardWebRegistrationStep(LayoutInflater inflater, Fragment fragment, boolean portal) {
        super(inflater, fragment);
        this.portal = portal;
        this.signIn = fragment instanceof WizardStepFragment && ((WizardStepFragment) fragment).getCurrentIndex() == 1;
    }

    @Override
    protected View createView(int screenType) {
        View view = inflater.inflate(R.layout.wizard_web_registration_kts, null);
        loginField = (EditText) view.findViewById(R.id.web_registration_login);
        passwordField = (EditText) view.findViewById(R.id.web_registration_password);
        view.findViewById(R.id.web_registration_button).setOnClickListener(this);
        helper = portal ? new UcpWebRegistrationHelper(this) : new WizardRegistrationHelper(this);
        ((TextView) view.findViewById(R.id.wizard_title)).setText(signIn ? helper.getSignTitleRes() : helper.getCreateTitleRes());
        return view;
    }

    @Override
    public void onClick(View view) {
        String login = loginField.getText().toString();
        helper.startRegistration(!signIn, login, passwordField.getText().toString(), login, false);
    }

    /**
     * The outcome of a registration or sign-in a WebRegistrationHelper ran: NoError moves the
     * wizard on; extra is the helper's message (text, or what its thread delivered), and the text
     * of a refusal is shown. A step whose view is gone (a turn rebuilt it) leaves it to the new one.
     */
    public void onRegistrationResult(WebRegistrationErrors error, Object extra) {
        if (helper == null) {
            return;
        }
        if (error == WebRegistrationErrors.NoError) {
            proceed();
        } else if (extra instanceof CharSequence) {
            Toast.makeText(inflater.getContext(), (CharSequence) extra, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onViewDestroyed() {
        helper = null;
        super.onViewDestroyed();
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
