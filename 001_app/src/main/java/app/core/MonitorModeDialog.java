/*
 * Dialog fragment that lists the protection modes as single choices, marks the current one, and
 * applies a tap at once through the antivirus controller.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evvania.R;
import com.evvania.antivirus.MonitorMode;

/**
 * Picks the real-time protection mode (MonitorMode, by its id: off, recommended, extended) and
 * hands the choice to the antivirus controller.
 */
public class MonitorModeDialog extends BaseDialogFragment {
    public static final String TAG = MonitorModeDialog.class.getSimpleName();

    public static void show(FragmentManager fragmentManager) {
        new MonitorModeDialog().show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The mode's id doubles as the checked row, so ids must match the order of the string
        // array.
        int current = AppRoot.getAntivirusController().getMonitorMode().getId();
        return new AlertDialog2.Builder(getActivity())
                .setTitle(R.string.s3settings_monitor_mode_title)
                .setSingleChoiceItems(R.array.s3settings_monitor_modes, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position, turned back into a mode by id;
                        // dismissing right after makes one tap both apply the mode and close the
                        // dialog.
                        AppRoot.getAntivirusController().setMonitorMode(MonitorMode.getById(which));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.kis_close, null)
                .create();
    }
}
