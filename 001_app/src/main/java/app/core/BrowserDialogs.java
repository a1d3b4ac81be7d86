package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog that asks the user to make a browser web protection checks the default one. Type 1
 * lists the browsers checked through their history, type 2 also those checked through the
 * accessibility service. The choose button opens the system page of the current default browser,
 * where its default can be cleared, and tells the callback (when there is one).
 */
public final class BrowserDialogs {
    private BrowserDialogs() {
    }

    public interface DefaultBrowserCallback {
        void onDefaultChanged(int type);
    }

    public static Dialog createDefaultBrowserDialog(final Context context, final int type, final DefaultBrowserCallback callback, boolean accessibilityOn) {
        final BrowsersIndexInfo info = BrowsersIndexInfo.create(context);
        List<ApplicationInfo> browsers = new ArrayList<ApplicationInfo>(info.getSupportedBrowsers());
        if (type == 2) {
            browsers.addAll(info.getAccessibilityBrowsers());
        }
        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        builder.setTitle(R.string.settings_detail_ap_select_default_dialog_title);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_enable_accessibility, null);
        ((TextView) view.findViewById(R.id.message)).setText(type == 2 && !accessibilityOn
                ? R.string.s3web_default_browser_accessibility_message : R.string.s3web_default_browser_message);
        builder.setCustomView(view);
        builder.setPositiveButton(R.string.str_btn_choose_default_browser, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (info.defaultBrowser != null && !info.defaultBrowser.isUnknown()) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", info.defaultBrowser.resolveInfo.activityInfo.packageName, null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                if (callback != null) {
                    callback.onDefaultChanged(type);
                }
            }
        });
        builder.setNegativeButton(R.string.str_btn_close, null);
        AlertDialog2 dialog = builder.create();
        ((GridView) view.findViewById(R.id.browsers_grid)).setAdapter(new BrowserListAdapter(context, browsers, dialog));
        return dialog;
    }
}
