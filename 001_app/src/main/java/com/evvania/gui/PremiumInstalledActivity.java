/*
 * Shows the final step after the premium build is installed: its title and first text come from
 * intent extras, and its buttons depend on whether the free package is still installed. When the
 * free package is present, only the uninstall button shows. When it is absent, only the
 * start-premium button shows. updateViews runs in onCreate and again in onRestart, so coming back
 * to this screen re-checks the free package and swaps the buttons. The start path records
 * premiumChosen under the AppSettings class lock, then hands off to the code-entry screen.
 */
package com.evvania.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import app.core.StringUtils2;

public class PremiumInstalledActivity extends KMSBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(R.layout.premium_installed_screen, 0);

        updateViews();

        View deleteFreeBtn = findViewById(R.id.deleteFreeBtn);
        View startPremiumBtn = findViewById(R.id.startPremiumBtn);
        deleteFreeBtn.setOnClickListener(this);
        startPremiumBtn.setOnClickListener(this);
    }

    @Override
    public final int getHelpMode() {
        return 0;
    }

    @Override
    public final boolean isSecurityCheckEnabled() {
        return false;
    }

    @Override
    protected void onRestart() {
        // Returning from the uninstall prompt restarts this activity, and this re-check then hides
        // the delete button once the free package is gone.
        updateViews();
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteFreeBtn:
                // The uninstall result is not awaited here; the button state is only refreshed by
                // onRestart.
                AntiTheftUtils.uninstallPackage("com.evvania.free");
                break;
            case R.id.startPremiumBtn:
                AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
                String activationCode;
                // WelcomeActivity locks on the same class object around its settings changes, so
                // the flag write, the code read and the save happen as one step relative to those.
                synchronized (AppSettings.class) {
                    appSettings.premiumChosen = true;
                    activationCode = appSettings.activationCode;
                    appSettings.save();
                }

                KMSApplication application = (KMSApplication) getApplication();
                // markIdleArmed runs only when a code was already stored.
                if (!StringUtils2.isEmpty(activationCode)) {
                    application.markIdleArmed();
                }

                // user wants to start premium
                final Intent launchServicesAfterFinish = new Intent(this, KMSEnterCodeActivity.class);
                launchServicesAfterFinish.putExtra("com.evvania.gui.next_activity", KMSMain.class);
                launchServicesAfterFinish.putExtra("com.evvania.gui.codeexpiration", true);
                // Finishing first keeps this screen off the back stack, so Back from the code
                // screen does not return here; the start request still goes through.
                finish();
                startActivity(launchServicesAfterFinish);
                break;
            default:
                break;
        }
    }

    private void updateViews() {
        TextView title = (TextView) findViewById(R.id.premium_installed_title);
        TextView text1 = (TextView) findViewById(R.id.premium_installed_text1);
        TextView text2 = (TextView) findViewById(R.id.premium_installed_text2);

        View deleteFreeBtn = findViewById(R.id.deleteFreeBtn);
        View startPremiumBtn = findViewById(R.id.startPremiumBtn);

        Intent receivedIntent = getIntent();
        boolean settingsImported = receivedIntent.getBooleanExtra("com.evvania.gui.premium_settings_imported", false);
        boolean updateMode = receivedIntent.getBooleanExtra("com.evvania.gui.premium_version_updated", false);

        // updateMode only picks the title and first text; settingsImported matters only in the
        // free-installed branch below.
        if (updateMode) {
            title.setText(R.string.str_final_step_app_updated_title);
            text1.setText(R.string.str_final_step_app_updated_text);
        } else {
            title.setText(R.string.str_final_step_title);
            text1.setText(R.string.str_final_step_text1);
        }

        if (AntiTheftUtils.isFreeInstalled(this)) {
            startPremiumBtn.setVisibility(View.GONE);
            deleteFreeBtn.setVisibility(View.VISIBLE);
            text2.setVisibility(View.VISIBLE);

            if (!settingsImported) {
                text2.setText(R.string.str_final_step_text2_delete_lite);
            } else {
                // With free installed and settings imported, both messages are shown, joined by a
                // newline.
                text2.setText(getString(R.string.str_final_step_text2) + "\n" + getString(R.string.str_final_step_text2_delete_lite));
            }
        } else {
            // Without the free package the second text has nothing to say and is hidden.
            startPremiumBtn.setVisibility(View.VISIBLE);
            deleteFreeBtn.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
        }
    }
}
