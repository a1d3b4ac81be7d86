/*
 * Deferred work posted by ConnectivityChangeReceiver. When run, it gets the ConnectivityManager
 * through a service name produced by decode. Only if the active network is a connected or
 * connecting Wi-Fi network does it call handleNetworkChange on the receiver's enclosing
 * controller.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;

class ConnectivityCheckTask implements Runnable {

    // encoded string table read by decode(int, int, int)
    private static final byte[] ENCODED = {34, -58, -38, 5, -10, 3, 2, 11, 4, -15, 13, -11, 15, -9, -3};
    private static int marker = 68;

    /**
     * Only its outer controller is used, to reach handleNetworkChange.
     */
    final WifiProxyController.ConnectivityChangeReceiver receiver;
    final Context context;

    ConnectivityCheckTask(WifiProxyController.ConnectivityChangeReceiver receiver,
                                 Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    /**
     * Builds 12 - length*2 bytes, starting at value*2 + 99; each further byte is the previous one
     * minus ENCODED[position] plus 2, with position starting at 4 - offset*4, so decode(0, 0, 0)
     * gives 12 bytes using steps ENCODED[4] through ENCODED[14].
     */
    private static String decode(int offset, int length, int value) {
        final byte[] data = ENCODED;
        int current = value * 2 + 99;
        int index = 0;
        int position = 4 - offset * 4;
        final int size = 12 - length * 2;
        final byte[] out = new byte[size];
        final int last = size - 1;
        if (data == null) {
            final int previous = position;
            position++;
            current = previous + -last + 2;
        }
        while (true) {
            out[index] = (byte) current;
            if (index == last) {
                // String(byte[], 0) gives each char a zero high byte, so negative bytes become
                // chars 128 to 255.
                return new String(out, 0);
            }
            index++;
            final byte step = data[position];
            position++;
            current = current + -step + 2;
        }
    }

    @Override
    public void run() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(decode(0, 0, 0).intern());
        if (WifiProxyController.isWifiConnected(connectivityManager.getActiveNetworkInfo())) {
            receiver.outer.handleNetworkChange();
        }
    }
}
