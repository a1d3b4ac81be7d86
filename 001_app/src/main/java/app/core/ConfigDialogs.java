/*
 * Dialog fragment that shows, with a single Close button, the names from the supported_browsers
 * string array joined into one message.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.R;

import java.util.Arrays;

public class ConfigDialogs extends BaseDialogFragment {

    public static final String TAG = ConfigDialogs.class.getSimpleName();

    public static ConfigDialogs newInstance() {
        return new ConfigDialogs();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setTitle(R.string.str_supported_browsers_title);
        // Read from resources each time the dialog is created, so the list follows the current
        // configuration's locale.
        String[] supportedBrowsers = getActivity().getResources().getStringArray(R.array.supported_browsers);
        builder.setMessage(getActivity()
                .getString(R.string.str_setting_supported_browsers,
                        StringUtils2.joinList(Arrays.asList(supportedBrowsers))));
        builder.setNegativeButton(R.string.str_btn_close, null);
        return builder.create();
    }
}
