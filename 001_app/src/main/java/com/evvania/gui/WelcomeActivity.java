/*
 * Shows the intro screen, with one text set for a fresh start and another after an update, chosen
 * by an intent extra. The continue button, the licence dialog (id 100) and its accept and refuse
 * buttons use separate listener classes. The static wrappers let those classes reach the private
 * methods. Agreement state is tracked by id: the saved id is compared with the one AgreementUtils
 * returns now. saveAgreement and the other exits lead through goToEnterCode, which records that
 * the welcome was shown and moves on to code entry.
 */
package com.evvania.gui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

import com.evvania.kmsshared.AgreementUtils;
import android.app.AlertDialog;
import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

public class WelcomeActivity extends KMSBaseActivity {
    private boolean fromUpdate = false;

    private int agreementId = 0;

    public static void checkFreeInstalled(WelcomeActivity activity) {
        activity.continueIfLicensed();
    }

    public static void acceptAgreement(WelcomeActivity activity, boolean accepted) {
        activity.saveAgreement(accepted);
    }

    public static boolean hasAcceptedAgreement(WelcomeActivity activity) {
        return activity.isAgreementAccepted();
    }

    public static void openEnterCode(WelcomeActivity activity) {
        activity.goToEnterCode();
    }

    /**
     * The agreement id is stored whether or not the user accepted. agreementAccepted is only ever
     * set to true here, never cleared.
     */
    private void saveAgreement(boolean accepted) {
        AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
        synchronized (AppSettings.class) {
            if (accepted) {
                appSettings.agreementAccepted = true;
            }
            appSettings.savedAgreementId = agreementId;
            // Saving the agreement clears both pending flags in the same locked write.
            appSettings.activationPending = false;
            appSettings.trialPending = false;
            appSettings.save();
        }
        // This runs after the lock is released; goToEnterCode takes the same lock again for its
        // own save.
        goToEnterCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(R.layout.welcome, R.id.topLayout);

        Intent data = getIntent();
        fromUpdate = data.getBooleanExtra("com_evvania_welcome_app_update", false);

        TextView title = (TextView) findViewById(R.id.textView1);
        TextView text = (TextView) findViewById(R.id.textView2);
        Button continueBtn = (Button) findViewById(R.id.introContinueBtn);

        // The id is read before any dialog or listener can run, since saveAgreement and
        // isAgreementAccepted both use it.
        agreementId = AgreementUtils.getAgreementId(this);
        if (fromUpdate) {
            title.setText(R.string.str_intro_screen_update_mode_title);
            text.setText(Html.fromHtml(getString(R.string.str_intro_screen_update_mode_subtitle)));
            continueBtn.setText(R.string.str_intro_screen_update_mode_continue_btn);
        } else {
            title.setText(R.string.str_intro_screen_title);
            text.setText(Html.fromHtml(getString(R.string.str_intro_screen_subtitle)));
            continueBtn.setText(R.string.str_intro_screen_continue_btn);
        }

        continueBtn.setOnClickListener(new ContinueClickListener(this));
    }

    @Override
    public final int getHelpMode() {
        return 0;
    }

    protected final boolean isNavigationEnabled() {
        return false;
    }

    private void goToEnterCode() {
        AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
        synchronized (AppSettings.class) {
            appSettings.welcomeShown = true;
            appSettings.save();
        }
        // Finishing after the start removes the welcome screen from the back stack.
        startActivity(new Intent(this, KMSEnterCodeActivity.class));
        finish();
    }

    private boolean isAgreementAccepted() {
        AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
        synchronized (AppSettings.class) {
            // The read uses the same class lock as the writers, so it sees a completed save.
            return appSettings.savedAgreementId == agreementId;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 100:
            // Being a managed dialog, it is built once; the licence raw resource is rendered as
            // HTML for the message.
            return new AlertDialog.Builder(this)
            .setTitle(R.string.str_eula_title)
            .setMessage(Html.fromHtml(AntiTheftUtils.readRawResource(R.raw.license, this)))
            .setPositiveButton(R.string.str_eula_accept, new AcceptDialogListener(this))
            .setNegativeButton(R.string.str_eula_refuse, new RefuseDialogListener(this))
            .create();
        default:
            return super.onCreateDialog(id);
        }
    }
    
    private void continueIfLicensed(){
       // When the free package is absent this returns without action; otherwise NextScreenLauncher
       // takes over.
       if(!AntiTheftUtils.isFreeInstalled(this)){
          return;
       }  
       NextScreenLauncher.launch(this);
    }
}
