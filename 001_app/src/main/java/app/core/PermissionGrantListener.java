/*
 * Registers the CallSmsGuard when a permissions event reports PermissionsGranted and one
 * permission is held. That permission's name is decoded from this class's byte table at each event
 * and checked through PermissionChecker.
 */
package app.core;

import android.content.Context;

import com.evvania.AndroidEventType;

class PermissionGrantListener implements EventListener<PermissionsEvent> {
    final CallSmsGuard guard;
    final Context context;

    PermissionGrantListener(CallSmsGuard guard, Context context) {
        this.guard = guard;
        this.context = context;
    }

    @Override
    public void onEvent(PermissionsEvent event) {
        Context context = this.context;
        String[] values = new String[1];
        int index = encodedBytes[17] - 1;
        // The permission name is rebuilt at each event. intern makes repeated decodes share one
        // String.
        values[0] = PermissionGrantListener.decode(index, index, -encodedBytes[17]).intern();

        boolean hasPermission = PermissionChecker.hasPermissions(context,
                values);
        // Both conditions must hold. A granted event while the permission is still missing does
        // not register the guard.
        if (event.getValue() == AndroidEventType.PermissionsGranted && hasPermission) {
            this.guard.register();
        }
    }

    private final static byte encodedBytes[] = new byte[]{13, 13, 35, -79, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -35, 14, 5, -2, -26, 13, 7, -5};
    private static int seed = 216;

    // Decodes an obfuscated string from the byte table.
    private static String decode(int skip, int lengthIndex, int start) {
        // The first character is 97 + 3 * skip and the length is 27 - 2 * lengthIndex. c starts at
        // start + 4 and is advanced before each read, so the first table byte used is at start +
        // 5.
        int c = start + 4;
        int j = 97 + skip * 3;
        int k = 0;
        int b = 27 - lengthIndex * 2;
        byte lastBytes[];
        lastBytes = new byte[b];
        if (encodedBytes == null) {
            j = c + (-j) + 1;
        }
        while (true) {
            int position = k;
            c++;
            k++;
            lastBytes[position] = (byte) j;
            if (k == b) {
                return new String(lastBytes, 0);
            }
            // Each next character subtracts the table byte and adds 1.
            j = j + (-encodedBytes[c]) + 1;
        }
    }
}
