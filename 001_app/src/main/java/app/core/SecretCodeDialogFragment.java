/*
 * Shows a dialog that hosts a secret code view and remembers which UI event type to post once the
 * code is confirmed. show creates the fragment with that event type. onSaveInstanceState stores
 * the type under a string key and onCreateDialog reads it back, so it survives recreation. The
 * view is given a DispatchAction tied to this fragment, which reads eventType when it runs. The
 * dialog closes itself on resume if phone permissions are missing.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.os.Bundle;

import com.evvania.UiEventType;
import com.evvania.gui.controls.secretcode.SecretCodeChecker;

public class SecretCodeDialogFragment extends BaseDialogFragment {
    private static final byte[] keyTable = {125, 122, -110, -21, 14, -42, 43, -23, 3, 0};
    private static int seed = 101;
    private static final String logTag = SecretCodeDialogFragment.class.getSimpleName();
    /**
     * Created together with the fragment, so the action always posts this instance's current
     * eventType.
     */
    private Action action = new DispatchAction(this);
    UiEventType eventType;

    @Override
    public Dialog onCreateDialog(Bundle instanceState) {
        byte b;
        // The event type is restored only when the saved bundle holds the key. Otherwise eventType
        // keeps its current value, which is null on a freshly recreated fragment.
        if (instanceState != null && instanceState.containsKey(decodeString(b = keyTable[9], b, b).intern())) {
            byte b2 = keyTable[9];
            this.eventType = UiEventType.valueOf(instanceState.getString(decodeString(b2, b2, b2).intern()));
        }
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setView(SecretCodeChecker.createView(getActivity(), this.action, this), 0, 0, 0, 0);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        byte b;
        if (this.eventType != null) {
            outState.putString(decodeString(b = keyTable[9], b, b).intern(), this.eventType.toString());
        }
        super.onSaveInstanceState(outState);
    }

    public static void show(FragmentManager fm, UiEventType eventType) {
        SecretCodeDialogFragment fragment = new SecretCodeDialogFragment();
        fragment.setEventType(eventType);
        fragment.show(fm, logTag);
    }

    private void setEventType(UiEventType eventType) {
        this.eventType = eventType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, so if a permission is revoked while the dialog is in
        // the background, it closes when the user returns.
        if (!PermissionChecker.hasPermissions(getActivity(), PermissionHelper.phonePermissions)) {
            dismiss();
        }
    }

    // Decodes an obfuscated string from the key table.
    private static String decodeString(int keyParam1, int keyParam2, int keyParam3) {
        int value = 85 - keyParam1 * 3;
        int length = 7 - keyParam3 * 3;
        int index = 0;
        int keyIndex = 4 - keyParam2 * 2;
        byte[] key = keyTable;
        byte[] result = new byte[length];
        int last = length - 1;
        if (key == null) {
            value = value + last + 6;
            keyIndex++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index++ == last) {
                return new String(result, 0);
            }
            value = value + key[keyIndex] + 6;
            keyIndex++;
        }
    }
}
