/*
 * Shows a list of requested permissions and a button handled by PermissionSettingsClickListener.
 * newIntent packs a non-empty permission array into the intent extras under a key built from
 * encodedBytes. onCreate reads the array back with the same decode arguments and adds a
 * PermissionListFragment for it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.R;

public class PermissionDescriptionActivity extends CloseFlagActivity {
    private static final byte[] encodedBytes = {49, -91, 81, 34, -55, 4, 7, -2, -21, 80, -82, -5, -9, 80, -73, -12, -7, -8, -9, 85, -69, -21, -4, 13, -28, 84, -5, -13, 1, 0, -3, 16, -25, -17, 1, 0, -14, -4, 6, -10, -3, -9, -55, 4, 7, -2, -21, 80, -84, 7, -17, 1, 0, -14, -4, 6, -10, -3, 74, -80, -1, -14, -5, 79};
    private static int seed = 236;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_permission_description);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the fragment already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = this.getIntent().getExtras();
            if (arguments == null) {
                byte b;
                throw new IllegalStateException(decode(b = encodedBytes[29], b | 0x25, encodedBytes[29]).intern());
            } else {
                // This key must match the one written in newIntent; both calls use identical
                // decode arguments.
                String[] permissions = arguments.getStringArray(decode(encodedBytes[28], -encodedBytes[8], encodedBytes[28]).intern());
                if (permissions != null && permissions.length != 0) {
                    this.getSupportFragmentManager().beginTransaction().add(R.id.permission_list_fragment, PermissionListFragment.newInstance(permissions)).commit();
                } else {
                    byte b;
                    throw new IllegalStateException(decode(b = encodedBytes[29], encodedBytes[60], encodedBytes[29]).intern());
                }
            }
        }
        // The listener is set on every creation, because listeners are not restored with the view
        // state.
        this.findViewById(R.id.wizard_button).setOnClickListener(new PermissionSettingsClickListener(this));
    }

    public static Intent newIntent(Context context, String[] requestedPermissions) {
        if (requestedPermissions == null || requestedPermissions.length == 0) {
            byte b;
            throw new IllegalStateException(decode(b = encodedBytes[29], encodedBytes[60], encodedBytes[29]).intern());
        }
        Bundle extras = new Bundle();
        extras.putStringArray(decode(encodedBytes[28], -encodedBytes[8], encodedBytes[28]).intern(), requestedPermissions);
        Intent intent = new Intent(context, PermissionDescriptionActivity.class);
        intent.putExtras(extras);

        return intent;
    }
    /**
     * Produces 23 - 6 * key bytes, the first being 69 + 31 * length. The read position starts at
     * offset + 5, and each step subtracts the byte there plus 4.
     */
    private static String decode(int key, int offset, int length)
    {
        int value = 69 + length * 31;
        int stringLength = 23 - 6 * key;
        int index = 0;
        byte[] buffer = encodedBytes;
        int byteIndex = offset + 4;
        byte[] result = new byte[stringLength];
        if (buffer == null) {
            value = byteIndex + -value - 4;
        }
        while (true) {
            byteIndex++;
            result[index++] = (byte)value;
            if (index == stringLength) {
                break;
            }
            value += -buffer[byteIndex] - 4;
        }
        return new String(result, 0);
    }
}
