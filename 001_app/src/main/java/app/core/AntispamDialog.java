package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evvania.R;
import com.evvania.antispam.ContactsBlocker;

/**
 * Picks the call and SMS filter's mode (antispam_modes) and stores it in the antispam settings.
 */
public class AntispamDialog extends BaseDialogFragment {
    public static final String TAG = AntispamDialog.class.getSimpleName();

    public static void show(FragmentManager fragmentManager) {
        new AntispamDialog().show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AntispamSettings settings = AppRoot.getAntispamSettings();
        return new AlertDialog2.Builder(getActivity())
                .setTitle(R.string.str_antispam_mode_dialog_title)
                .setSingleChoiceItems(R.array.antispam_modes, settings.getMode(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setMode(which);
                        // As the settings panel's mode choice: filters start over, and contact
                        // blocking follows bit 0 of the mode.
                        if (which != 0) {
                            settings.resetFilters();
                            // Switched on: the filter's component registers its call and SMS
                            // watcher, which the start left unregistered while the filter was off.
                            AppRoot.getProtectionSource().start5();
                        }
                        ContactsBlocker.setEnabled(getActivity(), (which & 1) != 0);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.str_antispam_mode_dialog_cancel, null)
                .create();
    }
}
