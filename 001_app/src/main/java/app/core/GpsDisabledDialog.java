/*
 * Dialog fragment that tells the user location is off, with one button that opens the system
 * location source settings and one that closes it.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;

import com.evvania.R;

/**
 * Tells the user that location (GPS) is off, which anti-theft's device search needs, and offers
 * the system's location settings to turn it on.
 */
public class GpsDisabledDialog extends BaseDialogFragment {
    public static final String TAG = GpsDisabledDialog.class.getSimpleName();

    /**
     * Each call adds a new instance under TAG, so the shown dialog can be found again by that tag.
     */
    public static void show(FragmentManager fragmentManager) {
        new GpsDisabledDialog().show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built anew each time the fragment asks for its dialog, so a fragment recreated after
        // rotation gets it back without keeping it in a field.
        return new AlertDialog2.Builder(getActivity())
                .setTitle(R.string.kis_issues_gps_inactive_title)
                .setMessage(R.string.kis_issues_gps_inactive_short_info)
                .setPositiveButton(R.string.s3settings_gps_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the fragment, so the settings screen opens over the hosting
                        // activity.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.kis_close, null)
                .create();
    }
}
