/*
 * Shows a dialog that lists browser apps, passed in as an ApplicationInfo list through fragment
 * arguments. newInstance stores the list in a bundle under a key built by decodeString, and
 * onCreate reads it back with the same key, so both calls must pass the same arguments.
 * onCreateDialog builds the message from the joined app labels and fills a grid with a
 * BrowserListAdapter bound to the created dialog. Both buttons call back into onClick, which posts
 * one settings event per button.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.UiEventType;

import java.util.ArrayList;

public class EnableAccessibilityDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    private static final byte[] encodedData = {6, -29, -128, -10, 18, -5, -3, -18, -3, 2, 15, -4, 7, -5, -15, 12, 0};
    private static int seedValue = 182;
    /**
     * Fragment tag that SettingsPanelHandler uses when it shows this dialog.
     */
    public static final String TAG = EnableAccessibilityDialog.class.getSimpleName();
    private ArrayList<ApplicationInfo> packages;

    public static EnableAccessibilityDialog newInstance(ArrayList<ApplicationInfo> arrayList) {
        EnableAccessibilityDialog enableAccessibilityDialog = new EnableAccessibilityDialog();
        Bundle bundle = new Bundle();
        // Save and restore both pass encodedData[16] for all three arguments, so they produce the
        // same key string.
        byte b = encodedData[16];
        bundle.putParcelableArrayList(decodeString(b, b, b).intern(), arrayList);
        enableAccessibilityDialog.setArguments(bundle);
        return enableAccessibilityDialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without arguments the fragment was not built through newInstance and the list cannot be
        // restored, so creation stops with IllegalStateException.
        if (arguments != null) {
            byte b = encodedData[16];
            this.packages = arguments.getParcelableArrayList(decodeString(b, b, b).intern());
            return;
        }
        throw new IllegalStateException();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        AlertDialog2.Builder builder = new AlertDialog2.Builder(activity);
        builder.setTitle(R.string.settings_detail_ap_select_default_dialog_title);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_enable_accessibility, null);
        ((TextView) inflate.findViewById(R.id.message)).setText(getString(R.string.str_dialog_enable_accessibility, new Object[]{ShieldTextHelper.joinAppLabels(getContext(), this.packages)}));
        builder.setCustomView(inflate);
        builder.setPositiveButton(R.string.str_btn_enable_access, this);
        builder.setNeutralButton(R.string.str_btn_more, this);
        AlertDialog2 create = builder.create();
        ((GridView) inflate.findViewById(R.id.browsers_grid)).setAdapter(new BrowserListAdapter(getContext(), this.packages, create));
        return create;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE and opens the safe browser instruction wizard, -3
        // is BUTTON_NEUTRAL and opens antiphishing settings, and any other button posts nothing.
        if (which == -1) {
            AppRoot.getSettings().post(UiEventType.ShowSafeBrowserInstructionWizard.newEvent());
        } else if (which == -3) {
            AppRoot.getSettings().post(UiEventType.OpenAntiphishingSettings.newEvent());
        }
    }

    // Decodes an obfuscated string stored in encodedData.
    private static String decodeString(int lengthKey, int startKey, int offset) {
        int dataIndex = offset * 2 + 4;
        byte[] data = encodedData;
        int current = startKey * 3 + 101;
        int pos = 0;
        // The first byte is written before the end check, so length must be at least 1: lengthKey
        // 3 gives 14 - 12 = 2 bytes, and lengthKey 4 gives none.
        int length = 14 - lengthKey * 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            current = last + dataIndex++ + 1;
        }
        // Each later byte is the previous one plus the next table entry plus one, read from offset
        // * 2 + 4 onward; for example, 110 followed by an entry of 2 gives 113.
        while (true) {
            result[pos] = (byte) current;
            if (pos == last) {
                // new String(byte[], 0) puts 0 in each char's high byte, so every char holds the
                // raw byte value 0 to 255.
                return new String(result, 0);
            }
            byte delta = data[dataIndex];
            pos++;
            dataIndex++;
            current = current + delta + 1;
        }
    }
}
