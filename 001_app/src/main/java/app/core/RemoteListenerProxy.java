/*
 * Relays ad lifecycle events from three listener interfaces to a remote zzeo listener. Each event
 * handler works in the same order. It rebuilds two strings with decode and passes the first to
 * Preconditions.checkMainThread. It then logs the second at debug level and makes one zzeo call,
 * logging a RemoteException at verbose level instead of letting it escape. Many handlers share
 * both the zzeo call and the decode arguments, so they log the same text and reach the remote side
 * identically. attachResultHolder also stores a BaseViewHandler, which getResultHolder returns.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.internal.zzeo;

@Keep
public final class RemoteListenerProxy implements ItemActionListener, MediationInterstitialListener, MediationNativeListener {
    /**
     * Every event ends in a call on this; it is set once by the constructor and never replaced.
     */
    private final zzeo remoteListener;
    /**
     * Null until attachResultHolder runs. That method is its only writer, and a later call
     * overwrites an earlier value.
     */
    private BaseViewHandler resultHolder;

    public RemoteListenerProxy(zzeo serviceConnection) {
        this.remoteListener = serviceConnection;
    }

    /**
     * Yields lastIndex+1 characters. The first is base + 46, and each next one subtracts the
     * following table byte and adds 1. Because index is bumped before each write, the first byte
     * read is at offset+5. A length of 3 reads offset+5 and offset+6, so offset+3+length must stay
     * inside the table.
     */
    private static String decode(int offset, int lastIndex, int base) {
        int length = lastIndex + 1;
        int index = offset + 4;
        int pos = 0;
        int value = base + 46;
        byte[] table = encodedStrings;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + -length + 1;
        }
        while (true) {
            index++;
            out[pos++] = (byte) value;
            if (pos == length) {
                // Interning lets repeated calls with the same arguments return one shared String
                // instance.
                return new String(out, 0).intern();
            }
            value = value + -table[index] + 1;
        }
    }

    private static int stringKey = 185;

    /**
     * Supplies the delta bytes decode walks. Through fixed indices such as 20, 75, 161 and 232, it
     * also supplies many of the arguments passed to decode, so changing one byte can alter several
     * unrelated messages.
     */
    private static final byte[] encodedStrings = new byte[]{35, -15, -101, 105, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 31, -26, -7, -2, 8, 2, 17, -26, 36, -34, 15, -2, 69, -86, 15, -10, 13, 73, -68, -12, 1, 4, -2, 69, 15, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 22, -32, 12, -8, 10, 2, 55, 2, 46, -34, 25, -24, 0, -13, 52, -46, 1, 5, 4, 7, 3, -18, 12, -5, 2, 79, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 25, -24, 0, -13, 52, -46, 1, 5, 4, 7, 3, -18, 12, -5, 2, 65, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 25, -34, 15, -2, 0, 2, 55, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 31, -26, -7, -2, 8, 2, 17, -26, 36, -34, 15, -2, 69, -86, 15, -10, 13, 73, -68, -12, 1, 4, -2, 83, 2, 46, -34, 34, -40, 4, 7, -7, 7, 2, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 34, -40, 4, 7, -7, 7, 2, 55, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 34, -40, -2, -3, 15, 2, 55, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 34, -40, -2, -3, 15, 2, 55, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 22, -32, 12, -8, 10, 2, 55, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 25, -24, 0, -13, 52, -46, 1, 5, 4, 7, 3, -18, 12, -5, 2, 65, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 31, -26, -7, -2, 8, 2, 17, -26, 36, -34, 15, -2, 55, 2, 46, -34, 25, -34, 15, -2, 0, 2, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, 2, 46, -34, 31, -26, -7, -2, 8, 2, 17, -26, 36, -34, 15, -2, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 34, -40, 4, 7, -7, 7, 2, 55, 2, 46, -34, 34, -40, -2, -3, 15, 2, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, 2, 46, -34, 22, -32, 12, -8, 10, 2, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 25, -34, 15, -2, 0, 2, 55};

    public BaseViewHandler getResultHolder() {
        return this.resultHolder;
    }

    @Override
    public void notifyAdClicked(Restorable customEventAdapter) {
        // The thread-check message and the log text come from separate decode calls.
        // notifyAdLeftApplication(NativeAdListener) and onClick reuse these argument triples, so
        // they log the same text.
        String message = decode(564, encodedStrings[20] + 1, encodedStrings[161]);
        String logMessage = decode(323, encodedStrings[75], 19);
        // Runs ahead of logging and forwarding; moving it after them would let an off-thread call
        // reach the remote listener before being checked.
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            // RemoteException is caught here, so a failed remote call is logged and the adapter's
            // callback still returns normally.
            this.remoteListener.僅輸入原文();
        } catch (RemoteException e) {
            String errorMessage = decode(298, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdClicked(NativeAdListener nativeAdAdapter) {
        // Shares its decode arguments and the 難經本義卷上 call with notifyAdClosed(Restorable) and
        // onClose.
        String message = decode(67, stringKey & 126, encodedStrings[161]);
        String logMessage = decode(123, encodedStrings[232], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            // As in every handler here, a RemoteException from this call is logged with a decoded
            // message and then swallowed, so callers cannot tell whether delivery succeeded.
            this.remoteListener.難經本義卷上();
        } catch (RemoteException e) {
            String errorMessage = decode(373, encodedStrings[232], encodedStrings[65] - 1);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdClosed(Restorable customEventAdapter) {
        String message = decode(67, stringKey & 126, encodedStrings[161]);
        String logMessage = decode(123, encodedStrings[232], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.難經本義卷上();
        } catch (RemoteException e) {
            String errorMessage = decode(373, encodedStrings[232], encodedStrings[65] - 1);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdClosed(NativeAdListener nativeAdAdapter) {
        // Paired with notifyAdOpened(Restorable) and onOpen: same strings and the same no-argument
        // 難經本義 call.
        String message = decode(224, stringKey & 116, encodedStrings[161]);
        String logMessage = decode(272, -encodedStrings[23], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.難經本義();
        } catch (RemoteException e) {
            String errorMessage = decode(538, -encodedStrings[23], -encodedStrings[23] - 5);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdImpression(Restorable customEventAdapter) {
        // An impression from a Restorable goes to 論寸口脈與經經脈榮衛度數, as do onSelect and
        // attachResultHolder, with the same strings.
        String message = decode(438, encodedStrings[20] + 1, encodedStrings[161]);
        String logMessage = decode(658, encodedStrings[75], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.論寸口脈與經經脈榮衛度數();
        } catch (RemoteException e) {
            // The error base is four below the length byte encodedStrings[75], a pattern shared by
            // every handler whose length argument is that byte.
            String errorMessage = decode(157, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdImpression(NativeAdListener nativeAdAdapter) {
        // Grouped with notifyAdLeftApplication(Restorable) and onDismiss, all forwarding to 一難.
        String message = decode(611, encodedStrings[20] + 1, encodedStrings[161]);
        // Here the offset itself is a table byte, encodedStrings[120].
        String logMessage = decode(encodedStrings[120], encodedStrings[75], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.一難();
        } catch (RemoteException e) {
            String errorMessage = decode(348, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdLeftApplication(Restorable customEventAdapter) {
        String message = decode(611, encodedStrings[20] + 1, encodedStrings[161]);
        String logMessage = decode(encodedStrings[120], encodedStrings[75], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.一難();
        } catch (RemoteException e) {
            String errorMessage = decode(348, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdLeftApplication(NativeAdListener nativeAdAdapter) {
        // Left-application from a native adapter reuses the click path, forwarding to 僅輸入原文 rather
        // than to 一難 as the Restorable overload does.
        String message = decode(564, encodedStrings[20] + 1, encodedStrings[161]);
        String logMessage = decode(323, encodedStrings[75], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.僅輸入原文();
        } catch (RemoteException e) {
            String errorMessage = decode(298, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdOpened(Restorable customEventAdapter) {
        String message = decode(224, stringKey & 116, encodedStrings[161]);
        String logMessage = decode(272, -encodedStrings[23], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.難經本義();
        } catch (RemoteException e) {
            String errorMessage = decode(538, -encodedStrings[23], -encodedStrings[23] - 5);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdRewarded(Restorable customEventAdapter, int i) {
        String message = decode(485, encodedStrings[79] + 1, encodedStrings[161]);
        // The reward amount is spliced between two decoded pieces, so the log reads prefix,
        // amount, suffix. Using stringKey - 3 as the offset ties this text to the static field's
        // current value.
        String logMessage = decode(stringKey - 3, encodedStrings[120], 19) + i + decode(67, encodedStrings[77], encodedStrings[77]);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            // The amount is passed through unchanged, including zero or negative values.
            this.remoteListener.難經本義(i);
        } catch (RemoteException e) {
            // The error text length comes from encodedStrings[22], and its base masks that byte
            // with 117.
            String errorMessage = decode(407, encodedStrings[22], encodedStrings[22] & 117);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void notifyAdRewarded(NativeAdListener nativeAdAdapter, int i) {
        // Identical to the Restorable overload, down to the strings and the forwarded amount.
        String message = decode(485, encodedStrings[79] + 1, encodedStrings[161]);
        String logMessage = decode(stringKey - 3, encodedStrings[120], 19) + i + decode(67, encodedStrings[77], encodedStrings[77]);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.難經本義(i);
        } catch (RemoteException e) {
            String errorMessage = decode(407, encodedStrings[22], encodedStrings[22] & 117);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void onClick(Taggable taggable) {
        String message = decode(564, encodedStrings[20] + 1, encodedStrings[161]);
        String logMessage = decode(323, encodedStrings[75], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.僅輸入原文();
        } catch (RemoteException e) {
            String errorMessage = decode(298, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void onDismiss(Taggable taggable) {
        String message = decode(611, encodedStrings[20] + 1, encodedStrings[161]);
        String logMessage = decode(encodedStrings[120], encodedStrings[75], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.一難();
        } catch (RemoteException e) {
            String errorMessage = decode(348, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void onSelect(Taggable itemHolder) {
        String message = decode(438, encodedStrings[20] + 1, encodedStrings[161]);
        String logMessage = decode(658, encodedStrings[75], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.論寸口脈與經經脈榮衛度數();
        } catch (RemoteException e) {
            String errorMessage = decode(157, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void onSelectIndex(Taggable nullToggle, int i) {
        String message = decode(485, encodedStrings[79] + 1, encodedStrings[161]);
        // Unlike notifyAdRewarded, the amount ends the log line with no decoded suffix, and both
        // offset and length come from negated table bytes.
        String logMessage = decode(-encodedStrings[14], -encodedStrings[162], 19) + i;
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            this.remoteListener.難經本義(i);
        } catch (RemoteException e) {
            String errorMessage = decode(407, encodedStrings[22], encodedStrings[22] & 117);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void onClose(Taggable taggable) {
        String message = decode(67, stringKey & 126, encodedStrings[161]);
        String logMessage = decode(123, encodedStrings[232], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            // onClose repeats notifyAdClosed(Restorable) step for step.
            this.remoteListener.難經本義卷上();
        } catch (RemoteException e) {
            String errorMessage = decode(373, encodedStrings[232], encodedStrings[65] - 1);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void onOpen(Taggable taggable) {
        String message = decode(224, stringKey & 116, encodedStrings[161]);
        String logMessage = decode(272, -encodedStrings[23], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        try {
            // onOpen repeats notifyAdOpened(Restorable) step for step, forwarding to the
            // no-argument 難經本義.
            this.remoteListener.難經本義();
        } catch (RemoteException e) {
            String errorMessage = decode(538, -encodedStrings[23], -encodedStrings[23] - 5);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void attachResultHolder(NativeAdListener interOptionController, BaseViewHandler baseViewHandler) {
        String message = decode(438, encodedStrings[20] + 1, encodedStrings[161]);
        String logMessage = decode(658, encodedStrings[75], 19);
        Preconditions.checkMainThread(message);
        Log2.debug(logMessage);
        // Stored after the thread check and log but before the remote call, so the holder is in
        // place even when that call throws RemoteException.
        this.resultHolder = baseViewHandler;
        try {
            this.remoteListener.論寸口脈與經經脈榮衛度數();
        } catch (RemoteException e) {
            String errorMessage = decode(157, encodedStrings[75], encodedStrings[75] - 4);
            Log2.verbose(errorMessage, e);
        }
    }
}
