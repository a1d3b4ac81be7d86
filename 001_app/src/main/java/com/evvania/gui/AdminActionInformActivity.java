/*
 * Shows a header and prompt taken from intent extras, and on request checks whether the admin
 * feature is active and shows one of two dialogs. showBlockInfoDialog finishes at once when
 * AdminHelper reports admin active. Otherwise it picks a dialog by whether the resolved activity's
 * class name contains "ResolverActivity". markActionPending sets a flag that the next
 * onWindowFocusChanged consumes once: if admin is still inactive, it clears up to two settings,
 * each guarded by a flag bit. Both static methods take the activity as a parameter, so outside
 * code can drive these steps.
 */
package com.evvania.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.settings.Settings;

import unnamed.AdminActionOkListener;
import unnamed.ResolverDialogListener;
import unnamed.BlockCancelListener;
import unnamed.BlockConfirmListener;
import unnamed.AdminHelper;
import unnamed.SettingsFlagReader;

/**
 * Shows an administrator action prompt taken from the intent extras.
 */
public class AdminActionInformActivity extends KMSBaseActivity {

    /**
     * Set by markActionPending and read and cleared by the next onWindowFocusChanged, so the
     * settings check runs once for each time it is set.
     */
    private boolean emailAdminPending = false;

    public static void checkAdminAction(AdminActionInformActivity self) {
        self.showBlockInfoDialog();
    }

    /**
     * Ignores actionCanceled and always returns true; the flag it sets makes the next focus change
     * re-check the admin state.
     */
    public static boolean markActionPending(AdminActionInformActivity self, boolean actionCanceled) {
        self.emailAdminPending = true;
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.info_activity, 0);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            String hdr = b.getString("ADMIN_ACTION_EXTRA_PROMPT_HDR");
            // An empty header becomes the literal "title", but a missing one stays null; the
            // prompt gets the same treatment with "message".
            if (hdr != null && hdr.length() == 0)
                hdr = "title";
            String prompt = b.getString("ADMIN_ACTION_EXTRA_PROMPT_TEXT");
            if (prompt != null && prompt.length() == 0)
                prompt = "message";

            TextView title = (TextView) findViewById(R.id.title);
            if (title != null)
                title.setText(hdr);
            TextView desc = (TextView) findViewById(R.id.message);
            if (desc != null)
                desc.setText(prompt);
        }
        // Runs even when there are no extras, so the OK button gets its listener whether or not
        // any text was set.
        Button btn = (Button) findViewById(R.id.Button01);
        btn.setOnClickListener(new AdminActionOkListener(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (emailAdminPending) {
            emailAdminPending = false;
            // Settings are cleared only if admin is still inactive when focus changes, and each
            // only if bit 2 of its flag word is clear; for example, flags 3 (binary 11) keep
            // setting 0, while flags 1 clear it.
            if (!AdminHelper.isAdminActive(this)) {
                if ((SettingsFlagReader.readFlags(36) & 2) == 0) {
                    Settings.setValue(2, 0, false);
                }
                if ((SettingsFlagReader.readFlags(42) & 2) == 0) {
                    Settings.setValue(2, 9, false);
                }
            }
        }
        
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected final int getFlags() {
        return 0;
    }
     
    private void showBlockInfoDialog() {
        if (AdminHelper.isAdminActive(this)) {
            finish();
            return;
        }
        // Pending is set to true before the lookup and reset in the non-resolver branch, so it
        // stays true only when the resolver dialog is shown.
        AdminHelper.setActionPending(this, true);
        ResolveInfo info = AdminHelper.getResolveInfo(this);
        // A class name containing "ResolverActivity" sends the user through
        // ResolverDialogListener; otherwise the message names the resolved class, and the confirm
        // listener receives that class's package name.
        if ((info.activityInfo.name.contains("ResolverActivity"))) {
            Dialog dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.str_sms_block_info2)
                    .setPositiveButton(R.string.str_sms_block_info2_ok,
                            new ResolverDialogListener(this)).create();
            dlg.show();
            return;
        } else {
            AdminHelper.setActionPending(this, false);
            Dialog dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(String.format(getString(R.string.str_sms_block_info1), info.activityInfo.name))
                    .setPositiveButton(R.string.str_sms_block_info1_ok,
                            new BlockConfirmListener(this, info.activityInfo.packageName))
                    .setNegativeButton(R.string.str_sms_block_info1_cancel,
                            new BlockCancelListener(this))
                    .create();
            dlg.show();
            return;
        }
    }
}
