package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.kmsshared.Utils;

/**
 * Offers to launch the default browser. The Settings button appears only while not configured;
 * otherwise a Close button is shown.
 */
public class SafeBrowserTipDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener, View.OnClickListener {

    private static final byte[] encodedStrings = {59, -50, -116, -99, 22, -1, 1, -14, 1, 10, 15, 0, 1, -11, 23, -11, 18, 3, -8, 8, -4, 15, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3};
    private static int decodeSeed = 208;

    public static final String TAG = SafeBrowserTipDialog.class.getSimpleName();

    private BrowsersIndexInfo browserInfo;
    private boolean isConfigured;

    public static SafeBrowserTipDialog newInstance(boolean isConfigured) {
        SafeBrowserTipDialog dialog = new SafeBrowserTipDialog();

        Bundle args = new Bundle();
        // The argument key comes from decode. newInstance and onCreate must pass the same key so
        // the flag round-trips.
        byte key = encodedStrings[6];
        args.putBoolean(decode(key, key, key).intern(), isConfigured);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The dialog must be built through newInstance; without arguments it fails at once with
        // IllegalStateException.
        if (args == null) {
            byte errorKey = encodedStrings[11];
            throw new IllegalStateException(decode(errorKey, errorKey, errorKey).intern());
        }

        byte key = encodedStrings[6];
        isConfigured = args.getBoolean(decode(key, key, key).intern());
        // Read once per creation and shared by both launch paths.
        browserInfo = BrowsersIndexInfo.create(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        AlertDialog2.Builder builder = new AlertDialog2.Builder(activity);
        builder.setTitle(R.string.kis_safe_browser_title);

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_safebrowser_tip, null);
        TextView defaultBrowser = ((TextView) layout.findViewById(R.id.default_browser_info));
        defaultBrowser.setOnClickListener(this);

        PackageManager pm = activity.getPackageManager();

        // Without a default browser, the text view keeps its layout text and gets no icon.
        if (browserInfo.defaultBrowser != null) {
            BitmapDrawable icon = (BitmapDrawable) pm.getApplicationIcon(browserInfo.defaultBrowser.resolveInfo.activityInfo.applicationInfo);
            defaultBrowser.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            defaultBrowser.setText(browserInfo.defaultBrowserName);
        }

        builder.setView(layout);

        // Configured means Close plus run; otherwise Settings takes the place of Close.
        if (isConfigured) {
            builder.setNegativeButton(R.string.str_btn_close, null);
        } else {
            builder.setNeutralButton(R.string.str_btn_settings, this);
        }

        builder.setPositiveButton(R.string.kis_dialogs_safe_browser_run_browser_button, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close has a null listener, so only the positive and neutral buttons arrive here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            openBrowser();
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            openAccessibilitySettings();
        }
    }

    private void openBrowser() {
        GA.一難();
        launchDefaultBrowser();
    }

    // Without a default browser, nothing is launched.
    private void launchDefaultBrowser() {
        if (browserInfo.defaultBrowser != null) {
            Utils.launchApp(browserInfo.defaultBrowser.resolveInfo.activityInfo.packageName);
        }
    }

    private void openAccessibilitySettings() {
        AppRoot
                .getSettings()
                .post(UiEventType.OpenAntiphishingSettings.newEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.default_browser_info:
                launchDefaultBrowser();
                // A click on this custom view is not a dialog button and does not close the dialog
                // by itself.
                dismiss();
                break;
        }
    }

    // Rebuilds a string from encodedStrings, where each byte is the step to the next character
    private static String decode(int lengthKey, int valueKey, int indexKey) {
        // Produces lengthKey+18 bytes. Reading starts at data index 22-indexKey*18, and each next
        // byte is the previous byte plus the data byte minus 3.
        int length = lengthKey + 18;
        int index = 22 - indexKey * 18;
        byte[] data = encodedStrings;
        int position = 0;
        int value = valueKey * 36 + 65;
        byte[] result = new byte[length];
        if (data == null) {
            int previous = index;
            index++;
            value = previous + length - 3;
        }
        while (true) {
            result[position++] = (byte) value;
            if (position == length) {
                return new String(result, 0);
            }
            byte delta = data[index];
            index++;
            value = value + delta - 3;
        }
    }
}
