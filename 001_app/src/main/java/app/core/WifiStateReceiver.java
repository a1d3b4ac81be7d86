/*
 * Routes the notifier's broadcasts by action. One action is queued on the notifier's executor as a
 * WifiStateDispatchTask, so listener work runs on its worker thread. The other action goes
 * straight to the statistics manager on the receiving thread. Any other action is ignored.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStateReceiver extends BroadcastReceiver {

    final WifiStateNotifier owner;

    WifiStateReceiver(WifiStateNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent event) {
        String action = event.getAction();

        // Actions are compared with equals on the built string, so a null action matches neither
        // branch.
        if (decodeString(encodedData[56], encodedData[56], encodedData[21]).intern().equals(action)) {
            owner.executor.submit(new WifiStateDispatchTask(this, context, event));
        } else if (decodeString(encodedData[21], encodedData[21], encodedData[21]).intern().equals(action)) {
            owner.statisticsManager.onWifiStateChanged(event);
        }
    }

    // Собирает строку из закодированной таблицы
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // The read starts at index 31 - indexSeed * 28 in encodedData and the output has 37 -
        // lengthSeed * 8 characters. The first character is valueSeed * 4 + 97, and each next one
        // subtracts the following stored byte and adds 1. For example, lengthSeed 4 gives 5
        // characters.
        int inputIndex = 31 - indexSeed * 28;
        byte[] input = encodedData;
        int value = valueSeed * 4 + 97;
        int outputIndex = 0;
        int length = 37 - lengthSeed * 8;
        byte[] output = new byte[length];
        if (input == null) {
            value = inputIndex + -length + 1;
        }
        while (true) {
            output[outputIndex] = (byte) value;
            if (++outputIndex == length) {
                return new String(output, 0);
            }
            inputIndex++;
            value = value + -input[inputIndex] + 1;
        }
    }
    private static final byte[] encodedData = {
            (byte) 50, (byte) -23, (byte) -93, (byte) 121, (byte) -12, (byte) 11, (byte) -13, (byte) 4, (byte) 7, (byte) 6, (byte) 55, (byte) -63, (byte) 10, (byte) -14, (byte) 71, (byte) -72, (byte) 15, (byte) 4, (byte) -2, (byte) 60, (byte) -36, (byte) 0, (byte) 20, (byte) -18, (byte) 16, (byte) -25, (byte) 29, (byte) -4, (byte) 8, (byte) -12, (byte) 8, (byte) 3, (byte) -12, (byte) 11, (byte) -13, (byte) 4, (byte) 7, (byte) 6, (byte) 55, (byte) -58, (byte) -4, (byte) -5, (byte) 16, (byte) -8, (byte) -5, (byte) 71, (byte) -50, (byte) -1, (byte) -16, (byte) 12, (byte) -5, (byte) 2, (byte) 65, (byte) -19, (byte) 2, (byte) -18, (byte) 1, (byte) 16, (byte) -12, (byte) -6, (byte) -5, (byte) 29, (byte) -4, (byte) 8, (byte) -12, (byte) 8, (byte) 3, (byte) 2
    };
    private static int salt = 252;
}
