/*
 * A dialog guarding the web filter with a password that is stored only as a hash in the injected
 * preferences store. It opens in mode 1 (create a password) when no hash is stored, and otherwise
 * in mode 3 (enter the password). The forgot-password link switches to mode 2, which shows the
 * saved question and checks its answer. Every mode change calls updateLayout to show or hide
 * sections, and the continue button dispatches to savePassword, checkPassword or checkAnswer by
 * mode. Saving or entering the password correctly notifies the optional listener and dismisses the
 * dialog, while a correct answer leads back to mode 1.
 */
package app.core;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.kmsshared.Utils;

public class WebFilterPasswordDialog
    extends AlertDialog2
    implements android.view.View.OnClickListener
{
    /**
     * Called only after a password is saved or correctly entered.
     */
    public static interface PasswordDialogListener
    {

        public abstract void onDone();
    }


    /**
     * Filled by the injector inside the constructor. In the store, name holds the password hash,
     * description holds the answer hash and title holds the question text.
     */
    @Injected
    PrefsStore model;
    private final Activity activity;
    private Button continueButton;
    private EditText answerInput;
    private TextView answerHint;
    private TextView forgotPasswordLink;
    private final PasswordDialogListener listener;
    // 1 - set a new password, 2 - answer the security question, 3 - enter the password
    private int mode;
    private EditText passwordInput;
    private TextView passwordHint;
    private Spinner questionSpinner;
    private final View rootView;
    private EditText confirmInput;
    public WebFilterPasswordDialog(Activity activity, PasswordDialogListener passworddialoglistener)
    {
        super(activity);
        // Holds a placeholder until the stored hash is read below. The value -1 matches no layout
        // case.
        mode = -1;
        this.activity = activity;
        listener = passworddialoglistener;
        // Injection must run before the mode is chosen below, because that step reads model.
        AppComponent.getInstance().getComponent().component(this);
        rootView = this.activity.getLayoutInflater().inflate(com.evvania.R.layout.kms_web_filter_password_request, null);
        continueButton = (Button)rootView.findViewById(com.evvania.R.id.ContinueButton);
        passwordInput = (EditText)rootView.findViewById(com.evvania.R.id.enter_password);
        confirmInput = (EditText)rootView.findViewById(com.evvania.R.id.confirm_password);
        forgotPasswordLink = (TextView)rootView.findViewById(com.evvania.R.id.forgotWebFilterPassword);
        questionSpinner = (Spinner)rootView.findViewById(com.evvania.R.id.question_spinner);
        answerInput = (EditText)rootView.findViewById(com.evvania.R.id.question_answer);
        answerHint = (TextView)rootView.findViewById(com.evvania.R.id.webFilterAnswerHint);
        passwordHint = (TextView)rootView.findViewById(com.evvania.R.id.WebFilterPasswordHint);
        continueButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        forgotPasswordLink.setText(Html.fromHtml(this.activity.getString(com.evvania.R.string.str_webfiler_forgot_password_hint)));
        // The questions come from a string array resource. The chosen text is saved rather than
        // its index, and selectQuestion later matches it by text.
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<>(this.activity, android.R.layout.simple_spinner_item,
                this.activity.getResources().getStringArray(com.evvania.R.array.webfilter_forgot_questions));
        arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(arrayadapter);
        // A blank stored password hash means no password exists yet, so the dialog asks the user
        // to create one.
        mode = ShieldTextHelper.isBlank(model.getName()) ? 1 : 3;
        setTitle(com.evvania.R.string.str_webfilter_password_protection);
        setCustomView(rootView);
        updateLayout();
    }

    private void checkAnswer()
    {
        String s = answerInput.getText().toString();
        // Empty input is refused before hashing. Otherwise the hash of the typed answer must equal
        // the stored answer hash.
        if(!s.isEmpty() && model.getDescription().equals(Utils.hash(s))) {
            // A correct answer does not unlock the filter. It switches to mode 1, where a new
            // password and question must be saved.
            mode = 1;
            updateLayout();
        } else {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, com.evvania.R.string.str_webfilter_invalid_answer, 0).show();
        }
    }

    private void checkPassword()
    {
        String s = passwordInput.getText().toString();
        if(!s.isEmpty() && model.getName().equals(Utils.hash(s)))
        {
            notifyListener();
            dismiss();
        } else {
            Toast.makeText(activity, com.evvania.R.string.str_webfilter_invalid_password, 0).show();
            // The password field is cleared after a wrong attempt. checkAnswer keeps the typed
            // answer instead.
            passwordInput.setText("");
        }
    }

    private void notifyListener()
    {
        if(listener != null)
            listener.onDone();
    }

    private void savePassword()
    {
        String s = passwordInput.getText().toString();
        String s1 = answerInput.getText().toString();
        // The checks run in order and stop at the first failure: a non-blank password of at least
        // 4 characters, a matching confirmation, then an answer of at least 3 characters. For
        // example, "abc" fails the first check even when the confirmation matches.
        if(s.length() < 4 || ShieldTextHelper.isBlank(s)) {
            Toast.makeText(activity, com.evvania.R.string.str_webfilter_short_password, 0).show();
        } else if(!s.equals(confirmInput.getText().toString())) {
            Toast.makeText(activity, com.evvania.R.string.str_webfilter_password_doesnt_match, 0).show();
        } else if(s1.length() < 3 || ShieldTextHelper.isBlank(s1)) {
            Toast.makeText(activity, com.evvania.R.string.str_webfilter_short_answer, 0).show();
        } else {
            // Only Utils.hash output is stored, which is why the checks compare hashes rather than
            // the typed text.
            model.setName(Utils.hash(s));
            model.setDescription(Utils.hash(s1));
            // This needs a selected item, which the spinner has as long as the question array is
            // non-empty.
            model.setTitle(questionSpinner.getSelectedItem().toString());
            model.saveAll();
            notifyListener();
            dismiss();
        }
    }

    private void selectQuestion(String s)
    {
        ArrayAdapter arrayadapter = (ArrayAdapter)questionSpinner.getAdapter();
        // A linear scan by text. With no match the current selection stays, and with duplicate
        // texts the last match wins because the loop never breaks.
        for(int j = 0; j < arrayadapter.getCount(); j++)
            if(arrayadapter.getItem(j).toString().equals(s))
                questionSpinner.setSelection(j);

    }

    private void updateLayout()
    {
        // Visibility values 0 and 8 are View.VISIBLE and View.GONE.
        switch(mode)
        {
        // Shows every section and allows any question to be chosen. This mode is reached at first
        // setup or after a correct answer.
        case 1:
            questionSpinner.setEnabled(true);
            passwordHint.setText(com.evvania.R.string.str_webfilter_password_description);
            answerHint.setText(com.evvania.R.string.str_webfilter_answer_description);
            passwordHint.setVisibility(0);
            rootView.findViewById(com.evvania.R.id.ConfirmLayout).setVisibility(0);
            rootView.findViewById(com.evvania.R.id.question_layout).setVisibility(0);
            rootView.findViewById(com.evvania.R.id.password_layout).setVisibility(0);
            forgotPasswordLink.setVisibility(8);
            answerHint.setVisibility(0);
            break;

        case 2:
            // Selects the saved question and locks the spinner, so the answer is checked against
            // that question.
            selectQuestion(model.getTitle());
            questionSpinner.setEnabled(false);
            rootView.findViewById(com.evvania.R.id.ConfirmLayout).setVisibility(8);
            rootView.findViewById(com.evvania.R.id.question_layout).setVisibility(0);
            rootView.findViewById(com.evvania.R.id.password_layout).setVisibility(8);
            answerHint.setText(com.evvania.R.string.str_webfilter_need_answer_description);
            answerHint.setVisibility(0);
            passwordHint.setVisibility(8);
            forgotPasswordLink.setVisibility(8);
            break;

        case 3:
            // Mode 3 only hides the question section and shows the link. The confirm and password
            // sections keep whatever visibility they already have.
            passwordHint.setText(com.evvania.R.string.str_webfilter_enter_password_description);
            forgotPasswordLink.setVisibility(0);
            answerHint.setVisibility(8);
            rootView.findViewById(com.evvania.R.id.question_layout).setVisibility(8);
            answerHint.setVisibility(8);
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View view)
    {
        // The link and the button are told apart by identity, since this dialog listens to both.
        if(view == forgotPasswordLink) {
            mode = 2;
            updateLayout();
        } else if(view == continueButton) {
            // Mode -1 cannot reach here, because the constructor sets mode 1 or 3 before the
            // dialog is shown.
            if(mode == 1)
                savePassword();
            else if(mode == 3)
                checkPassword();
            else if(mode == 2)
                checkAnswer();
        }
    }

}
