/*
 * Runs one update step through a ComponentLifecycle. validate first checks that there are files,
 * then prepares them, then asks the subclass for a status through computeStatus. It then applies
 * the staged changes or rolls them back. Statuses 0 and 1 count as success. 1 is also returned
 * when there is nothing to do, and 2 when preparation fails. The subclass reaches the lifecycle
 * only through the protected componentSet field.
 */
package app.core;

import android.util.Log;

abstract class AbstractUpdateComponent implements Validator {
    private static final byte[] ENCODED = {3, 120, 103, 73, -16, -1, 3, -14, 88, -71, 4, -9, -4, 6, 0, 67,
            -88, 13, -12, 11, 71, -68, -13, 10, -2, 42, 25, 4, -9, -4, 6, 0, 67, -85, 4, 78, -66, -16, -1, 3, -14, 88,
            -83, 12, -15, -2, 4, -4, 12, 0, 67, -67, 0, -19, 13, -15, 56, 25, 0, -3, -9, -11, 4, 79, -71, 4, -9, -4, 6,
            0};
    private static int seed = 241;
    protected final ComponentLifecycle componentSet;
    protected final String[] names;

    protected AbstractUpdateComponent(ComponentLifecycle componentSet, String[] names) {
        this.componentSet = componentSet;
        this.names = names;
    }

    // Decodes an obfuscated string from ENCODED.
    private static String decodeString(int positionSeed, int valueSeed, int lengthSeed) {
        int index = 0;
        int length = lengthSeed + 13;
        int position = 57 - positionSeed;
        byte[] data = ENCODED;
        int value = 102 - valueSeed;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + -value - 1;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            position++;
            index++;
            value = value + -data[position] - 1;
        }
    }

    String[] getNames() {
        return names;
    }

    public interface ComponentLifecycle {
        void apply(PendingEntriesProvider provider);

        boolean prepare();

        void rollback(PendingEntriesProvider provider);

        boolean hasFiles();
    }

    abstract int computeStatus();

    /**
     * prepare must succeed before computeStatus runs, because the status is checked against the
     * prepared files. On any status other than 0 or 1, the changes are rolled back and the status
     * is computed again, and a second error is logged if it is still outside 0 and 1. The value
     * returned is always the first status.
     */
    @Override
    public final int validate(PendingEntriesProvider provider) {
        if (!componentSet.hasFiles()) {
            return 1;
        }

        if (!componentSet.prepare()) {
            Log.e(getClass().getSimpleName(), decodeString(ENCODED[14], ENCODED[10], ENCODED[14]).intern());
            componentSet.rollback(provider);
            return 2;
        }

        int status = computeStatus();

        switch (status) {
            case 0:
                componentSet.apply(provider);
                break;

            case 1:
                componentSet.apply(provider);
                break;

            default:
                Log.e(getClass().getSimpleName(), decodeString(54, ENCODED[13] - 1, ENCODED[19]).intern() + status);
                componentSet.rollback(provider);
                int status2 = computeStatus();
                if (status2 != 0 && status2 != 1) {
                    Log.e(getClass().getSimpleName(), decodeString(31, ENCODED[14], -ENCODED[53]).intern() + status);
                }
                break;
        }
        return status;
    }
}
