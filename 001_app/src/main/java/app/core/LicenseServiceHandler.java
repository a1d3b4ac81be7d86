package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dorrarex.kashell.remote.ILicenseRemoteServiceCallback;
import com.evvania.kmsshared.KMSApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Класс-обработчик сообщений для LicenseService
 */
public class LicenseServiceHandler extends Handler {
    /**
     * RemoteCallbackList drops a callback when its process dies. Iterate it only between
     * beginBroadcast and finishBroadcast, one broadcast at a time (broadcastEvent is synchronized).
     */
    final RemoteCallbackList<ILicenseRemoteServiceCallback> callbacks = new RemoteCallbackList();
    /**
     * decodeString reads this table as running differences, and the call sites also take arguments
     * from fixed positions in it. Inserting or removing a byte shifts every decoded string.
     */
    private static final byte[] encodedStrings = new byte[]{89, -83, 17, 127, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12,
            1, 4, -2, -12, 30, -9, -2, 13, -7, 7, 2, -26, -7, -2, 8, 2, 69, -83, 6, 80, -67, 0, -6, 8, -14, 16, 70, -75,
            4, 7, -1, -8, -4, 15, 56, 15, -12, 1, -16, 31, 23, -24, 7, 8, -12, 11, -7, 8, 2, 69, -76, 9, -13, 1, 19, -5,
            3, 44, 27, -7, -1, 20, -16, 17, -14, 10, -6, -3, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 27, -18, 9, 8, -8,
            14, 2, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 23, -3, 9, -3, -21, 27, -18, 22,
            -1, 1, 2, 0, 2, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 11, 8, 4, -2, 0, -7, 10,
            -12, 1, 4, -2, 20, -13, 9, -13, 1, 19, -5, 3, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12, 1, 4, -2,
            -12, 23, -4, -7, 22, -10, 4, 6, -26, 29, -11, 12, 0, -25, 46, 11, -17, 12, 4, -6, 1, -43, 12, 0, 70, -69,
            -11, 4, 3, 78, -69, -2, -2, 8, 70, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 13, 1,
            8, -18, 27, -18, 22, -1, -10, -3, 12, -5, 2, -28, 7, -1, -8, -4, 15, 70, -66, -11, 3, 1, 13, -12, 11, 69,
            -66, -11, 3, -2, 5, 8, -14, 16, 2, 55, 15, -49, -18, -13, -1, 10, -7, 85, -28, 30, -1, -16, 12, -12, 22,
            -18, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 12, 12, -3, 9, -25, 9, 6, 4, 2, 8, -33, -16, 12, -12, 22, -18,
            12, -5, 2, 79, -69, -2, -4, 6, -9, 12, 4, 2, 15, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12, 1, 4,
            -2, -12, 18, 0, -15, 29, -11, 2, 10, 3, -16, 12, -5, 2, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12,
            1, 4, -2, -12, 23, -4, -7, 22, -10, 4, 6, -26, 31, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 29, -11, 12,
            0, -25, 16, 16, -16, 18, -11, -5, -33, -16, 12, -12, 22, -18, 12, -4, 8, 72, -86, 15, -10, 13, 73, -66, -11,
            12, 0, 70, -43, 12, 0, 70, -72, -9, 84, -77, 0, -4, 85, -69, -8, -5, 8, 11, 69, -72, -4, 79, -69, -2, -2, 8,
            70, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 12, 3, 10, 9, -10, -18, 20, 4, 7, -1,
            -8, -4, 15, -25, 31, -10, -5, 14, 5, -2, -20, -5, 31, -1, -16, 12, -12, 22, -18, 16, 2, -1, -16, 12, -12,
            22, -18, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 23, -4, -7, 22, -10, 4, 6, -26, 11, 3, 15, -12, -12, 28, 4,
            -18, 20, -33, -16, 12, -12, 22, -18, 12, -5, 2, 79, -82, 0, 20, -16, -1, 16, 2, -1, -16, 12, -12, 22, -18,
            12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 23, -4, -7, 22, -10, 4, 6, -26, 29, -11, 12, 0, -1, -16, 12, -12,
            22, -18, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 29, -11, -5, 8, -5, -10, 20, 4, -3, 5, -10, -10, 14, 14, 5,
            -1, -4, 4, 2, -1, -16, 12, -12, 22, -18, 12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 23, -3, 9, -3, -21, 9, 6,
            4, 2, 8, -12, 1, 4, -2, 20, -11, 7, -19, -43, 12, 0, 70, -72, -9, 84, -68, -7, -2, -3, -4, -72, -9, 84, -26,
            -7, -2, 8, 2, 69, -83, 6, 80, -81, 14, 5, -2, 69, -69, -2, -2, 8, 70, -1, -16, 12, -12, 22, -18, 12, -5, 2,
            -16, 27, -12, 1, 4, -2, -12, 27, -18, 9, 8, -8, 14, 2, -26, 21, 7, -19, -1, -16, 12, -12, 22, -18, 12, -5,
            2, -16, 27, -12, 1, 4, -2, -12, 9, 6, 4, 2, 8, -23, 31, -14, 1, 8, 6, -1, -16, 12, -12, 22, -18, 12, -5, 2,
            -16, 27, -12, 1, 4, -2, -12, 23, -4, -4, 0, 20, -10, 1, -18, 26, 6, -7, -2, 8, 2, -1, -16, 12, -12, 22, -18,
            12, -5, 2, -16, 27, -12, 1, 4, -2, -12, 17, 5, -28, 7, -1, -8, -4, 15, 70, -67, 0, -6, 8, -14, 16, 2};
    /**
     * Mutable and used to derive decodeString arguments; changing it changes the decoded strings.
     */
    private static int stringOffset = 0x27;

    public void registerCallback(ILicenseRemoteServiceCallback callbackIfc) {
        // Null callbacks are ignored rather than registered.
        if (callbackIfc != null) {
            this.callbacks.register(callbackIfc);
        }
    }

    public void unregisterCallback(ILicenseRemoteServiceCallback callbackIfc) {
        if (callbackIfc != null) {
            this.callbacks.unregister(callbackIfc);
        }
    }

    private synchronized void broadcastEvent(int eventId, String eventMessage) {
        // The seed and arguments come from fixed table positions, so they move if the table
        // changes.
        byte seed = encodedStrings[73];
        Log.i(decodeString(-encodedStrings[43], 190, stringOffset + 2), decodeString(seed, seed | 195, encodedStrings[6]) + Integer.toString(eventId) + decodeString(encodedStrings[37], encodedStrings[42], encodedStrings[194]) + eventMessage + decodeString(encodedStrings[67], 52, 47));

        // beginBroadcast must not be called again on this list before finishBroadcast, or it
        // throws IllegalStateException.
        int callbackCount = this.callbacks.beginBroadcast();
        for (int i = 0; i < callbackCount; i++) {
            // A RemoteException from one callback is swallowed so the others still receive the
            // event.
            try {
                this.callbacks.getBroadcastItem(i).onStatus(eventId, eventMessage);
            } catch (RemoteException e) {
            }
        }

        this.callbacks.finishBroadcast();
    }

    public int getLicenseState() {
        return KMSApplication.getInstance().getLicenseController().getLicenseQuery().getPriority();
    }

    /**
     * If fileName names an existing regular file, its first line is the license value; otherwise
     * fileName itself is used. An empty file makes readLine return null. That null, a read error
     * and an empty line all lead to event 4 and no activation.
     */
    public void loadLicenseFile(String fileName) {
        String loadedLicenseType = "";

        File file = new File(fileName);
        //read first line
        if (file.exists() && file.isFile()) {
            FileReader reader = null;
            BufferedReader bufferedReader = null;

            try {
                reader = new FileReader(file);
                bufferedReader = new BufferedReader(reader);
                loadedLicenseType = bufferedReader.readLine();
            } catch (Exception e) {
                Log.e(decodeString(-encodedStrings[43], 190, stringOffset + 2), decodeString(stringOffset - 1, 647, encodedStrings[519]) + fileName, e);
            } finally {
                IoUtils2.closeQuietly(bufferedReader);
                IoUtils2.closeQuietly(reader);
            }

            if (TextUtils.isEmpty(loadedLicenseType)) {
                Log.i(decodeString(-encodedStrings[43], 190, stringOffset + 2), decodeString(stringOffset - 4, 413, encodedStrings[8]) + fileName);
            } else {
                String bigLogMsg = decodeString(-encodedStrings[43], 190, stringOffset + 2);
                String litleBigLogMsg = decodeString(stringOffset - 4, 196, -encodedStrings[305]);
                byte seed = encodedStrings[37];
                Log.i(bigLogMsg, litleBigLogMsg + fileName + decodeString(seed, seed | 644, encodedStrings[73]) + loadedLicenseType);
            }
        } else {
            loadedLicenseType = fileName;
        }

        if (TextUtils.isEmpty(loadedLicenseType)) {
            broadcastEvent(4, decodeString(stringOffset - 4, 632, stringOffset - 4));
        } else {
            Log.i(decodeString(-encodedStrings[43], 190, stringOffset + 2), decodeString(-encodedStrings[305], 393, encodedStrings[14]) + loadedLicenseType);
            // This handler is passed to activate together with an empty second argument.
            KMSApplication.getInstance().getLicenseController().activate(loadedLicenseType, "", this);
        }
    }

    /**
     * Event 0 is broadcast only if applyLicense returns normally. Any exception gives event 1 with
     * its stack trace appended.
     */
    public void startLicenseCheck() {
        try {
            KMSApplication.getInstance().getLicenseController().applyLicense(new TrialLicenseInfo());
            broadcastEvent(0, decodeString(encodedStrings[73], 768, -encodedStrings[305]));
        } catch (Exception e) {
            broadcastEvent(1, decodeString(stringOffset - 1, encodedStrings[8], encodedStrings[2]) + StackTraces.toStackString(e));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        int msgWhat = msg.what;

        // Only what 1 carries a result bundle; what 0 is only logged, and other values are logged
        // as warnings.
        switch (msgWhat) {
            case 0:
                Log.i(decodeString(-encodedStrings[43], 190, stringOffset + 2), decodeString(-encodedStrings[305], 518, encodedStrings[20]));
                break;
            case 1:
                Log.i(decodeString(-encodedStrings[43], 190, stringOffset + 2), decodeString(-encodedStrings[305], 300, encodedStrings[189]));
                handleResultBundle(msg.getData());
                break;
            default:
                Log.w(decodeString(-encodedStrings[43], 190, stringOffset + 2), decodeString(53, 52, encodedStrings[189]) + Integer.toString(msgWhat));
        }
    }

    /**
     * Ids not listed here give an empty name, so the broadcast message starts with the separator.
     */
    private static String eventName(int eventId) {
        String eventName = "";
        switch (eventId) {
            case -1: {
                int base = -encodedStrings[305];
                eventName = decodeString(base, base | 92, -encodedStrings[57]);
                break;
            }
            case 3: {
                int base = -encodedStrings[305];
                eventName = decodeString(base, base | 286, encodedStrings[70]);
                break;
            }
            case 5:
                eventName = decodeString(-encodedStrings[305], 720, encodedStrings[2]);
                break;
            case 7: {
                int base = -encodedStrings[305];
                eventName = decodeString(base, base | 452, encodedStrings[99]);
                break;
            }
            case 601:
                eventName = decodeString(-encodedStrings[305], encodedStrings[4], -encodedStrings[57]);
                break;
            case 602:
                eventName = decodeString(-encodedStrings[305], 210, encodedStrings[340]);
                break;
            case 603: {
                int base = -encodedStrings[305];
                eventName = decodeString(base, base | 530, encodedStrings[6]);
                break;
            }
            case 622:
                eventName = decodeString(-encodedStrings[305], 535, encodedStrings[70]);
                break;
            case 627:
                eventName = decodeString(-encodedStrings[305], 598, encodedStrings[695]);
                break;
            case 629:
                eventName = decodeString(-encodedStrings[305], 274, encodedStrings[695]);
                break;
            case 634:
                eventName = decodeString(-encodedStrings[305], 96, encodedStrings[340]);
                break;
            case 636: {
                int base = -encodedStrings[305];
                eventName = decodeString(base, base | 660, encodedStrings[77]);
                break;
            }
            case 637:
                eventName = decodeString(-encodedStrings[305], 347, encodedStrings[16]);
                break;
            case 638:
                eventName = decodeString(-encodedStrings[305], 438, encodedStrings[37]);
                break;
            case 1007:
                eventName = decodeString(51, encodedStrings[407] - 1, encodedStrings[8]);
                break;
            case 57005:
                eventName = decodeString(-encodedStrings[305], 666, encodedStrings[77]);
                break;
            case 624:
                eventName = decodeString(-encodedStrings[305], 160, encodedStrings[2]);
                break;
            case 2:
                eventName = decodeString(-encodedStrings[305], 750, encodedStrings[189]);
                break;
        }

        return eventName;
    }

    private void handleResultBundle(Bundle response) {
        // A missing id reads as -1 and a missing message as an empty string.
        int eventId = response.getInt(decodeString(encodedStrings[32], 624, stringOffset), -1);
        String message = response.getString(decodeString(encodedStrings[32], 148, stringOffset - 4), "");

        // Result ids map to broadcast events: 2 gives 0; 5, 622, 624 and 636 give 3; 601 gives 2;
        // every other id, including -1, gives 1.
        switch (eventId) {
            case 2: {
                String bigLogMsg1 = eventName(eventId);
                byte seed = encodedStrings[99];
                broadcastEvent(0, bigLogMsg1 + decodeString(seed, seed | 304, encodedStrings[194]) + message);
                break;
            }
            case 5:
            case 622:
            case 624:
            case 636: {
                String bigLogMsg = eventName(eventId);
                byte seed = encodedStrings[99];
                broadcastEvent(3, bigLogMsg + decodeString(seed, seed | 304, encodedStrings[194]) + message);
                break;
            }
            case 601: {
                String bigLogMsg2 = eventName(eventId);
                byte seed = encodedStrings[99];
                broadcastEvent(2, bigLogMsg2 + decodeString(seed, seed | 304, encodedStrings[194]) + message);
                break;
            }
            default: {
                String bigLogMsg3 = eventName(eventId);
                byte seed = encodedStrings[99];
                broadcastEvent(1, bigLogMsg3 + decodeString(seed, seed | 304, encodedStrings[194]) + message);
            }
        }
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int first, int start, int lengthKey) {
        // Output length is 48 - lengthKey, so lengthKey must be below 48. Bytes are read from
        // start + 5 through start + length + 3, and that range must lie inside the table.
        int length = 48 - lengthKey;
        int value;
        int index = start + 4;
        int pos = 0;
        // The first output byte is first + 32; each later byte subtracts the next table entry and
        // adds 1.
        value = first + 32;
        byte[] table = encodedStrings;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = ((index + -value) + 1);
        }
        while (true) {
            result[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                // Results are interned, so equal strings decoded by different calls are the same
                // instance.
                return new String(result, 0).intern();
            }
            pos = next;
            index++;
            value = ((value + -table[index]) + 1);
        }
    }
}
