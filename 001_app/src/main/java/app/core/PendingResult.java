package app.core;

import com.google.android.gms.internal.zzjd;

/**
 * A result that is set later: the ads SDK's settable future (Play services ads zzjd).
 */
public class PendingResult<T> extends zzjd<T> {
}
