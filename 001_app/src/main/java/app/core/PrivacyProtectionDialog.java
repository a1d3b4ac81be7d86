/*
 * Dialog listing two rows: the privacy protection switch and the hidden-contacts count. It
 * subscribes to privacy protection events for its lifetime and hands each event to every row on
 * the main thread, then refreshes the list. It closes itself whenever phone permissions are
 * missing on resume.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evvania.R;

import java.util.ArrayList;
import java.util.List;

public final class PrivacyProtectionDialog extends BaseDialogFragment {
    private static final byte[] ENCODED_DATA = {49, 24, -54, -40, 36, -7, 15, -19, 4, 24, -39, 36, -1, 7, -13, 0, 19, -9, 8, 1, -40, 39, -6, 13, 5, -6};
    private static int level = 130;
    private final EventRegistry eventSubscription = new EventRegistry(AppRoot.getSettings());
    /**
     * Adapter built in onCreateDialog; it stays null before that, which is why the listener checks
     * it.
     */
    private ItemListAdapter<PrivacyItem> items;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setMessage(R.string.kis_privacyprotection);
        builder.setNegativeButton(R.string.kis_close, null);

        List<PrivacyItem> items = new ArrayList<>();
        // Row order is fixed: the switch comes first, then the hidden-contacts count.
        items.add(PrivacyProtectionItem.getSelectedBackgroundColorRes());
        items.add(HiddenContactsItem.getSelectedBackgroundColorRes());

        // The adapter is kept so later events can update rows already on screen.
        this.items = ItemListAdapter.createForDialog(builder, items, false);
        return builder.create();
    }

    public static void show(FragmentManager base) {
        PrivacyProtectionDialog dialog = new PrivacyProtectionDialog();
        byte b = ENCODED_DATA[15];
        // The tag comes from decode seeded with table entry 15.
        DialogFragmentHelper.showFragment(dialog, decode(b, b, b).intern(), base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events pass through a main-thread wrapper bound to this fragment, so row updates and
        // list refreshes run on the UI thread.
        this.eventSubscription.register(PrivacyProtectionEvent.class, MainThreadListener.forFragment(this, new EventListener()));
    }

    @Override
    public void onDestroy() {
        // Unregistering before destruction stops events from reaching rows of a dismissed dialog.
        this.eventSubscription.unregisterAll();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions can be revoked while the dialog is in the background, so the check runs on
        // every resume, not only on creation.
        if (!PermissionChecker.hasPermissions(getActivity(), PermissionHelper.phonePermissions)) {
            dismiss();
        }
    }

    // Decodes an obfuscated string from ENCODED_DATA
    private static String decode(int offsetSeed, int lengthSeed, int valueSeed) {
        // Position, length and first value are linear in the seeds; each later byte equals the
        // previous one plus the table byte minus two.
        int position = 3 - (offsetSeed * 2);
        int index = -1;
        int length = 23 - (lengthSeed * 3);
        byte[] result = new byte[length];
        byte[] data = ENCODED_DATA;
        int current = (valueSeed * 2) + 80;
        int last = length - 1;
        if (data == null) {
            current = (position + last) - 2;
        }
        while (true) {
            index++;
            position++;
            result[index] = (byte) current;
            if (index == last) {
                return new String(result, 0);
            }
            current = (current + data[position]) - 2;
        }
    }

    final class EventListener implements app.core.EventListener<PrivacyProtectionEvent> {
        private EventListener() {
        }

        @Override
        public void onEvent(PrivacyProtectionEvent event) {
            // Each row updates its own state first; a single notifyDataSetChanged then rebinds
            // every row together.
            if (items != null) {
                for (int i = 0; i < items.getCount(); i++) {
                    ((PrivacyItem) items.getItem(i)).onEvent(event);
                }
                items.notifyDataSetChanged();
            }
        }
    }
}
