/*
 * Freezable pair made of a name string and a value string.
 */
package app.core;

import com.google.android.gms.common.data.Freezable;

public interface NamedValue
        extends Freezable<NamedValue> {
    String getName();

    String getValue();
}
