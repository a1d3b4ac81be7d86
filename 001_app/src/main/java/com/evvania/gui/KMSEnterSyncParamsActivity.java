/*
 * Collects server, group, port and reply email for synchronization, or only the email when the
 * email extra is true; the other fields are hidden in that mode. submitParams can also be reached
 * from outside through the static submitFromButton. It stops at the first failing field with a
 * toast. Otherwise it writes the accepted values into settings group 8, saves, starts
 * RecoveryCodeActivity, turns sync off in the application and finishes.
 */
package com.evvania.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.R;
import app.core.RecoveryCodeActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.Settings;

import com.evvania.kmsshared.settings.AlarmSettings;

public class KMSEnterSyncParamsActivity extends KMSBaseActivity {

    /**
     * Read once in onCreate; it decides which fields are shown and which fields submitParams
     * checks and stores.
     */
    private boolean emailOnly;

    public static void submitFromButton(KMSEnterSyncParamsActivity self) {
        self.submitParams();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(R.layout.syncallparams, R.id.BkgLayout);

        emailOnly = getIntent().getBooleanExtra("com.evvania.gui.kmsentersyncparams.email", false);
        findViewById(R.id.LayoutServer).setVisibility(emailOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.LayoutPort).setVisibility(emailOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.LayoutGroup).setVisibility(emailOnly ? View.GONE : View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.title1);
        tv.setText(emailOnly ? R.string.str_installby_email_all_params_title_emailonly
                : R.string.str_installby_email_all_params_title);
        tv = (TextView) findViewById(R.id.title2);
        tv.setText(emailOnly ? R.string.str_installby_email_all_params_info_emailonly
                : R.string.str_installby_email_all_params_info);

        Button btn = (Button) findViewById(R.id.Button01);
        btn.setOnClickListener(new SyncParamsListener(this));
    }

    private void submitParams() {
        // All four fields are read even in email-only mode, where the hidden ones are then
        // ignored.
        String server = ((EditText) findViewById(R.id.serverEdit)).getText().toString();
        String group = ((EditText) findViewById(R.id.groupEdit)).getText().toString();
        String port = ((EditText) findViewById(R.id.portEdit)).getText().toString();
        String replyEmail = ((EditText) findViewById(R.id.emailEdit)).getText().toString();
        
        if (!emailOnly) {
            if (server == null || server.length() == 0) {
                Toast.makeText(this, R.string.str_installby_email_no_server_info,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (group == null || group.length() == 0) {
                Toast.makeText(this, R.string.str_installby_email_no_group_info,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (port == null || port.length() == 0) {
                Toast.makeText(this, R.string.str_installby_email_no_port_info,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The port must parse and lie from 1 to 65535: "8080" passes, while "0" or "65536"
            // shows the incorrect-port toast.
            int p = 0;
            try {
                p = Integer.valueOf(port);
            } catch (Exception ignore) {
                Toast.makeText(this, R.string.str_installby_email_incorrect_port_info,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (p <= 0 || p > 0xFFFF) {
                Toast.makeText(this, R.string.str_installby_email_incorrect_port_info,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The reply email is checked in both modes, only for being non-empty and containing '@'.
        if (replyEmail == null || replyEmail.length() == 0) {
            Toast.makeText(this, R.string.str_installby_email_no_email_info, Toast.LENGTH_LONG)
                    .show();
            return;
        } else if (replyEmail.indexOf('@') == -1) {
            Toast.makeText(this, R.string.str_installby_email_incorrect_email_info,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The cast requires group 8 to be an AlarmSettings; otherwise it throws
        // ClassCastException.
        AlarmSettings settings = (AlarmSettings) Settings.getInstance().getSettingsGroup(8);
        if (!emailOnly) {
            settings.setValue(3, group);
            settings.setValue(1, server);
            // The port string is parsed again here, and it already passed the same parse during
            // validation.
            settings.setValue(2, Integer.valueOf(port));
            // Entry 15 gets 3 for the full parameter set and 1 for email-only mode, both written
            // before the single save call.
            settings.setValue(15, Integer.valueOf(3));
        }
        settings.setValue(0, replyEmail);
        if (emailOnly) {
            settings.setValue(15, Integer.valueOf(1));
        }
        // Values are saved before the next activity starts and before sync is disabled.
        settings.save();

        Intent intent = new Intent(this, RecoveryCodeActivity.class);
        startActivity(intent);

        ((KMSApplication) KMSApplication.getInstance()).setSyncAllowed(false);

        finish();
    }

    @Override
    public final int getHelpMode() {
        return 0;
    }
}
