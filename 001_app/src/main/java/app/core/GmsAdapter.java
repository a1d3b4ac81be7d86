/*
 * Wraps a zzcj instance supplied at construction so it can be passed where a Message3 is expected.
 */
package app.core;

import com.google.android.gms.internal.zzcj;

@Keep
public class GmsAdapter implements Message3 {
    private final zzcj delegate;

    public GmsAdapter(zzcj delegate) {
        this.delegate = delegate;
    }
}
