/*
 * Posts and cancels notifications through the NotificationManager obtained from the KMSApplication
 * instance. Before posting, it attaches a wearable extender whose background is a drawable
 * resource. The overloads that take only an id pass a null tag. show and cancel both get the
 * system service name from appendKeys.
 */
package app.core;

import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public final class NotificationHelper {
    private static final byte[] ENCODED_BYTES = {35, -7, 78, 5, 3, -1, 15, 7, 1, 10, 6, -15, 15, -2, 5};
    private static int key = 109;

    private static NotificationCompat.WearableExtender withLargeIcon(NotificationCompat.WearableExtender extender) {
        // The background bitmap is decoded from resources again on every show call.
        extender.setBackground(BitmapFactory.decodeResource(KMSApplication.getInstance().getResources(), R.drawable.wearable_notification_bg));
        return extender;
    }

    public static void show(int id, NotificationCompat.Builder builder) {
        show(null, id, builder);
    }

    public static void show(String str, int id, NotificationCompat.Builder builder) {
        builder.extend(withLargeIcon(new NotificationCompat.WearableExtender()));
        KMSApplication application = KMSApplication.getInstance();
        // The same index goes to all three appendKeys parameters in both show and cancel, so both
        // look up the same service name.
        int index = ENCODED_BYTES[8] - 1;
        ((NotificationManager) application.getSystemService(appendKeys(index, index, index).intern())).notify(str, id, builder.build());
    }

    public static void cancel(int id) {
        cancel(null, id);
    }

    public static void cancel(String str, int id) {
        KMSApplication application = KMSApplication.getInstance();
        int index = ENCODED_BYTES[8] - 1;
        ((NotificationManager) application.getSystemService(appendKeys(index, index, index).intern())).cancel(str, id);
    }

    // Decodes a string from the ENCODED_BYTES table
    private static String appendKeys(int count, int start, int end) {
        // Produces 12 minus 4 times count bytes, so count 0 gives 12 and count 1 gives 8. The
        // first byte is 110 minus 4 times end, and each later byte subtracts ENCODED_BYTES at
        // offset and adds 4.
        int position = 0;
        int offset = 3 - start * 2;
        int intKey = 110 - end * 4;
        int length = 12 - count * 4;
        byte[] keyBytes = ENCODED_BYTES;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (keyBytes == null) {
            intKey = offset + -intKey + 4;
        }
        while (true) {
            // offset is incremented before the first read, so reading starts at 4 minus twice
            // start.
            offset++;
            decoded[position] = (byte) intKey;
            if (position++ == last) {
                return new String(decoded, 0);
            }
            intKey = intKey + -keyBytes[offset] + 4;
        }
    }
}
