/*
 * Dialog stating that no supported browser is available, naming the supported ones from resources.
 * Its More button posts an OpenAntiphishingSettings UI event on the settings event bus rather than
 * navigating directly, and its Close button has no listener.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvania.R;
import com.evvania.UiEventType;

import java.util.Arrays;

public class SafeBrowserOffDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = SafeBrowserOffDialog.class.getSimpleName();

    public static SafeBrowserOffDialog newInstance() {
        return new SafeBrowserOffDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setTitle(R.string.str_safe_browser_off_title);
        String[] supportedBrowsers = getActivity().getResources().getStringArray(R.array.supported_browsers);
        builder.setMessage(getActivity()
                .getString(R.string.str_setting_no_supported_browsers,
                        StringUtils2.joinList(Arrays.asList(supportedBrowsers))));
        builder.setPositiveButton(R.string.str_btn_more, this);
        builder.setNegativeButton(R.string.str_btn_close, null);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The positive button is the only one registered with this listener, and this check
        // ignores any other button value.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Whatever subscribes to this event type on the settings bus performs the navigation;
            // the dialog does not wait for it.
            AppRoot.getSettings().
                    post(UiEventType.OpenAntiphishingSettings.newEvent());
        }
    }
}
