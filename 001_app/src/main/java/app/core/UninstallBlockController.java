/*
 * Shows a system overlay that warns the user an uninstall is being held back, lets them cancel the
 * hold, and notifies registered listeners when the block state changes. showUnblockDialog builds
 * and attaches the overlay only when none is attached and no uninstall has been requested.
 * hideUnblockDialog detaches it, and both it and onUninstallFinished notify listeners. The
 * cancelled flag is set by CancelClickListener and cleared on every show. Listeners are held
 * through weak references in a list that is locked on each access.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsavia.antivirus.AppUninstallingHandler;
import com.norsavia.antivirus.ThreatInfo;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UninstallBlockController implements AppUninstallingHandler, BlockListenerRegistry {
    /**
     * decodeString reads this table to build the system service names and the exception message.
     */
    private static final byte[] encodedData = {110, 60, 52, -112, -8, 27, -7, 9, 2, -18, 13, 8, -5, 9, -8, 22, -12, 16, 0, 13, 4, -12, 12, -6, 16, -79, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, -11, 8, -7, 14, 11};
    private static int magicNumber = 156;
    private final Context context;
    /**
     * The list holds weak references, so a caller must keep its own strong reference to a listener
     * or it may stop receiving callbacks.
     */
    private final List<WeakReference<BlockStateListener>> listeners = new ArrayList();
    /**
     * Package-private so that CancelClickListener can set it.
     */
    boolean cancelled;
    private WindowManager.LayoutParams layoutParams;
    private View dialogView;
    private WindowManager windowManager;

    public UninstallBlockController(Context context) {
        this.context = context;
    }

    @Override
    public void showUnblockDialog() {
        if (KMSApplication.getInstance().isUninstallRequested()) {
            return;
        }
        // The flag is reset even when the overlay is already attached, so a repeated show clears
        // an earlier cancel.
        this.cancelled = false;
        // A non-null windowManager means the overlay view is attached, so repeated calls never add
        // the view a second time.
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) this.context.getSystemService(decodeString(encodedData[18], -encodedData[12], encodedData[18]).intern());
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(decodeString(encodedData[7], encodedData[18], encodedData[27]).intern());
            this.dialogView = inflater.inflate(R.layout.uninstall_app_info, null);
            // The arguments are MATCH_PARENT width, WRAP_CONTENT height, type 2003
            // (TYPE_SYSTEM_ALERT), and flags 262184 = 0x40000 + 0x20 + 0x8 (WATCH_OUTSIDE_TOUCH,
            // NOT_TOUCH_MODAL and NOT_FOCUSABLE). The format -3 is TRANSLUCENT.
            this.layoutParams = new WindowManager.LayoutParams(-1, -2, 2003, 262184, -3);
            // 48 is Gravity.TOP, which pins the overlay to the top of the screen.
            this.layoutParams.gravity = 48;
            this.dialogView.findViewById(R.id.cancelUninstall).setOnClickListener(new CancelClickListener(this));
            // The protection time in milliseconds is truncated to whole seconds, so 10500 ms
            // becomes 10. That count both chooses the plural form and fills in its placeholder.
            int totalPreventionSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(KMSApplication.getAppSettings().getUninstallAppProtectionTime());
            String timePreventionString = this.context.getResources().getQuantityString(R.plurals.str_app_monitor_remove_dialog_time, totalPreventionSeconds, totalPreventionSeconds);
            TextView infoText = (TextView) this.dialogView.findViewById(R.id.info);
            infoText.setText(this.context.getString(R.string.str_app_monitor_remove_dialog_text, timePreventionString));
            this.windowManager.addView(this.dialogView, this.layoutParams);
        }
    }

    @Override
    public void hideUnblockDialog() {
        // While an uninstall is requested, the overlay stays attached, but listeners are still
        // notified below.
        if (!KMSApplication.getInstance().isUninstallRequested() && this.windowManager != null) {
            this.windowManager.removeView(this.dialogView);
            // All three fields are cleared so the next showUnblockDialog rebuilds the overlay from
            // scratch.
            this.windowManager = null;
            this.dialogView = null;
            this.layoutParams = null;
        }
        notifyListeners();
    }

    @Override
    public boolean isBlockDisabled() {
        // Returns true when an uninstall has been requested or the user pressed cancel.
        if (KMSApplication.getInstance().isUninstallRequested() || this.cancelled) {
            return true;
        }
        return false;
    }

    @Override
    public void onUninstallFinished(ThreatInfo threatInfo, boolean z) {
        notifyListeners();
    }

    @Override
    public void addListener(BlockStateListener l) {
        // Null is rejected here because removeListener uses null to prune references whose
        // listener was collected.
        if (l == null) {
            throw new IllegalArgumentException(decodeString(encodedData[17], encodedData[8], encodedData[27]).intern());
        }
        // Removing the listener first ensures the same listener is never registered twice.
        removeListener(l);
        synchronized (this.listeners) {
            this.listeners.add(new WeakReference(l));
        }
    }

    @Override
    public void removeListener(BlockStateListener l) {
        synchronized (this.listeners) {
            for (Iterator<WeakReference<BlockStateListener>> iterator = this.listeners.iterator(); iterator.hasNext(); ) {
                // The check compares the referent by identity, so passing null removes every entry
                // whose listener was collected.
                if (iterator.next().get() == l) {
                    iterator.remove();
                }
            }
        }
    }

    private void notifyListeners() {
        // Prunes collected entries before notifying.
        removeListener(null);
        List<WeakReference<BlockStateListener>> listenersCopy;
        synchronized (this.listeners) {
            // Works from a copy so the callbacks run outside the lock and can add or remove
            // listeners without breaking the iteration.
            listenersCopy = new ArrayList<WeakReference<BlockStateListener>>(this.listeners);
        }
        for (WeakReference<BlockStateListener> listenerRef : listenersCopy) {
            BlockStateListener listener = listenerRef.get();
            if (listener != null) {
                listener.onBlockStateChanged();
            }
        }

    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int seed, int a, int b) {
        // The result length is seed+6, the first byte is 119 minus 11b, and reading starts at
        // index 7a+4. Each later byte adds (entry minus 3). For example, seed 0 gives 6 bytes
        // built from 5 entries.
        int returnStringLength = seed + 6;
        int returnStringIndex = 0;
        int meanB = (119 - b * 11);
        int currentIndex = (a * 7) + 4;
        byte[] arrayOfByte = encodedData;
        byte[] returnStringBytes = new byte[returnStringLength];
        returnStringLength--;
        if (arrayOfByte == null) {
            meanB = currentIndex + returnStringLength + -3;
            currentIndex++;
        }
        while (true) {
            returnStringBytes[returnStringIndex] = (byte) meanB;
            // The index is checked before it is incremented, so exactly returnStringLength+1 bytes
            // are written.
            if (returnStringIndex == returnStringLength) {
                break;
            }
            returnStringIndex++;
            meanB += (arrayOfByte[currentIndex] + -3);
            currentIndex++;
        }

        return new String(returnStringBytes, 0);
    }
}
