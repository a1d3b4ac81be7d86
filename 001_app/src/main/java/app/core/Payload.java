/*
 * Freezable record of a Uri, raw data bytes, and a map of NamedValues keyed by string.
 */
package app.core;

import com.google.android.gms.common.data.Freezable;
import android.net.Uri;

import java.util.Map;

public interface Payload
        extends Freezable<Payload> {
    Map<String, NamedValue> getFields();

    byte[] getData();

    Uri getUri();
}
