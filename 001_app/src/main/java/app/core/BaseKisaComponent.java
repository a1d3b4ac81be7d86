/*
 * Gives components a start/stop lifecycle guarded by one atomic flag. The first start5 call logs,
 * fetches the wrapped component's permissions from PermissionHelper, requests them and then runs
 * the subclass's doStart. stop runs the onStop hook and clears the flag, so a later start5 runs
 * the whole sequence again. isActive is left to subclasses.
 */
package app.core;

import com.evvania.kmsshared.KMSLog;
import com.evvania.permissions.KisaComponent;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseKisaComponent implements KisaComponentCallbacks {
    private static final byte[] scrambledBytes = {69, 76, 106, -92, -26, 26, -10, 5, 22, 8};
    private static int seed = 77;
    private final KisaComponent component;
    private final String simpleName;
    private final AtomicBoolean started;

    protected abstract void doStart();

    public BaseKisaComponent(KisaComponent component) {
        this.simpleName = getClass().getSimpleName();
        this.started = new AtomicBoolean();
        this.component = component;
    }

    @Override
    public void start5() {
        // compareAndSet lets only one caller through while started is false, so repeated or
        // concurrent start5 calls do nothing until stop.
        if (this.started.compareAndSet(false, true)) {
            KMSLog.log(this.simpleName, decodeString(0, 0, 0).intern());
            String[] permissions = getPackageNames();
            // A null permission list skips the request, but doStart still runs.
            if (permissions != null) {
                PermissionHelper.requestPermissions(this.component, permissions);
            }
            doStart();
        }
    }

    @Override
    public void stop() {
        if (this.started.get()) {
            // onStop runs before the flag is cleared, so isStarted still reports true inside the
            // hook.
            onStop();
            this.started.set(false);
        }
    }

    public boolean isStarted() {
        return this.started.get();
    }

    public void onStop() {
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
    }

    @Override
    public String[] getPackageNames() {
        return PermissionHelper.getComponentPermissions(this.component);
    }

    // Decodes an obfuscated string from this class's byte table.
    private static String decodeString(int valueKey, int lengthKey, int indexKey) {
        int position = 0;
        int length = 7 - lengthKey * 4;
        int index = 4 - indexKey * 2;
        int value = valueKey * 4 + 83;
        byte[] table = scrambledBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = last + -value + 7;
        }
        while (true) {
            // The output is 7 - 4*lengthKey bytes long; each byte after the first is the previous
            // one minus the next table byte plus 7, read from offset 4 - 2*indexKey onward.
            result[position] = (byte) value;
            if (position++ == last) {
                return new String(result, 0);
            }
            byte b = table[index];
            index++;
            value = value + -b + 7;
        }
    }
}
