/*
 * Connects a native command handler and Java listeners in both directions. Completion events that
 * arrive through the UcpCommandCompletionListener methods are forwarded to native report methods.
 * Any exception there is logged and not passed on. Private callbacks with no Java caller in this
 * class send incoming commands to the ReportListener or the StatusNotifier, and drop the command
 * when that listener is unset. The constructor binds the instance to a nonzero native handle, and
 * close is its native counterpart.
 */
package com.dorrarex.components.ucp;

import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.StringUtils2;
import app.core.ReportListener;
import app.core.UcpCommandCompletionListener;
import app.core.StatusNotifier;

public class UcpCommandClient implements UcpCommandCompletionListener {
    private static int decodeSeed = 157;
    private static final byte[] encodedStrings = {108, 15, -75, 72, -14, -13, 45, -44, 2, 0, 12, -13, 10, 33, -41, 3, 4, -9, -6};
    /**
     * Receives the update-bases callback and the two protection-switch callbacks. While it is null
     * those commands are ignored.
     */
    private StatusNotifier statusNotifier;
    @NotObfuscated
    private volatile int mHandle;
    /**
     * Receives the wipe, alarm, find and mug-shot callbacks; while it is null they are dropped.
     */
    private ReportListener reportListener;

    private native void reportCommandError(String command, int error, String details);

    private native void reportCommandSucceedNative(String command);

    private native void reportGpsCommandResultNative(String command, PositionInfo positionInfo);

    private native void init(int handle);

    private native void forceUpdateCommandsNative();

    @Override
    public void onDone() {
        try {
            // Failures are logged under a decoded tag and swallowed, so the caller of onDone never
            // sees them; the other three forwarding methods do the same.
            forceUpdateCommandsNative();
        } catch (Exception e) {
            byte b = encodedStrings[9];
            Log.e(decodeString(b, b, b).intern(), e.getMessage(), e);
        }
    }

    // Decodes one of the strings packed into encodedStrings.
    private static String decodeString(int lengthKey, int base, int offsetKey) {
        // Produces lengthKey * 2 + 16 bytes. The value starts at base * 3 + 85, and each later
        // byte subtracts the table entry at index. Index starts at 4 - 3 * offsetKey and is read
        // before it moves forward. Every caller passes the same byte for all three keys, so they
        // all get the same tag.
        int size = (lengthKey * 2) + 16;
        int index = 4 - (offsetKey * 3);
        int value = (base * 3) + 85;
        int pos = 0;
        byte[] table = encodedStrings;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = index + (-last);
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += -table[index];
            index++;
        }
    }

    @Override
    public void onCommand(String command) {
        try {
            reportCommandSucceedNative(command);
        } catch (Exception e) {
            byte b = encodedStrings[9];
            Log.e(decodeString(b, b, b).intern(), e.getMessage(), e);
        }
    }

    @Override
    public void onCommandError(String command, UcpCommandError ucpCommandError, String details) {
        try {
            // If ucpCommandError is null, getError() throws inside the try, so the problem is
            // logged like a native failure. details goes through nullToEmpty before it reaches
            // native code.
            reportCommandError(command, ucpCommandError.getError(), StringUtils2.nullToEmpty(details));
        } catch (Exception e) {
            byte b = encodedStrings[9];
            Log.e(decodeString(b, b, b).intern(), e.getMessage(), e);
        }
    }

    @Override
    public void onPosition(String command, PositionInfo positionInfo) {
        try {
            reportGpsCommandResultNative(command, positionInfo);
        } catch (Exception e) {
            byte b = encodedStrings[9];
            Log.e(decodeString(b, b, b).intern(), e.getMessage(), e);
        }
    }

    @NotObfuscated
    private void onWipeDataCommand(String command, boolean flag) {
        // The field is read once into a local, so a concurrent setReportListener(null) between the
        // check and the call cannot cause a NullPointerException. Every callback below uses the
        // same pattern.
        ReportListener reportListener = this.reportListener;
        if (reportListener != null) {
            reportListener.onToggle(command, flag);
        }
    }

    @NotObfuscated
    private void onAlarmCommand(String command, String text) {
        ReportListener reportListener = this.reportListener;
        if (reportListener != null) {
            reportListener.onInfo(command, text);
        }
    }

    @NotObfuscated
    private void onGpsFindCommand(String command, String text) {
        ReportListener reportListener = this.reportListener;
        if (reportListener != null) {
            reportListener.onWarning(command, text);
        }
    }

    @NotObfuscated
    private void onMugShotCommand(String command, String first, int count, String second, String third, String fourth, String fifth) {
        ReportListener reportListener = this.reportListener;
        if (reportListener != null) {
            // All seven arguments are passed straight through, in the same order.
            reportListener.onReport(command, first, count, second, third, fourth, fifth);
        }
    }

    @NotObfuscated
    private void onUpdateBasesCommand(String command) {
        StatusNotifier statusNotifier = this.statusNotifier;
        if (statusNotifier != null) {
            statusNotifier.onAccount(command);
        }
    }

    @NotObfuscated
    private void onPrivacyProtectionSwitchCommand(String command, boolean enabled) {
        StatusNotifier statusNotifier = this.statusNotifier;
        if (statusNotifier != null) {
            // The flag goes to onAuthResult; the protection switch below uses onStatusChanged
            // instead.
            statusNotifier.onAuthResult(command, enabled);
        }
    }

    @NotObfuscated
    private void onAvProtectionSwitchCommand(String command, boolean enabled) {
        StatusNotifier statusNotifier = this.statusNotifier;
        if (statusNotifier != null) {
            statusNotifier.onStatusChanged(command, enabled);
        }
    }

    public UcpCommandClient(int handle) {
        // A zero handle is rejected before any native call, so init always gets a nonzero value.
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        init(handle);
    }

    /**
     * Can be set after construction; callbacks that arrive before then find a null field and are
     * dropped.
     */
    public void setStatusNotifier(StatusNotifier statusNotifier) {
        this.statusNotifier = statusNotifier;
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public native void close();
}
