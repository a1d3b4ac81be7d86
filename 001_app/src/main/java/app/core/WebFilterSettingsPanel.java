package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * The web filter entry of the settings list: its title and message label the item, and
 * showRationale asks the user before the listener is told to go on.
 */
public class WebFilterSettingsPanel implements PermissionHandler {
    PrefsStore settings;
    WebFilter filterSettings;

    @Override
    public void showRationale(Activity activity, final Listener listener) {
        new AlertDialog.Builder(activity).setTitle(getTitle()).setMessage(getMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public String getTitle() {
        return KMSApplication.getInstance().getString(R.string.str_g1_web_filter_title);
    }

    @Override
    public String getMessage() {
        return KMSApplication.getInstance().getString(R.string.str_g1_web_filter_message);
    }
}
