package app.core;

import com.google.android.gms.internal.zzk;
import com.google.android.gms.internal.zzm;
import com.google.android.gms.internal.zzr;

/**
 * Interface for delivering responses and errors of requests.
 */
public interface ResponseDeliverer
{

    /**
     * Delivers a response for the given request.
     */
    public void postResponse(final zzk<?> request, final zzm<?> response);

    /**
     * Delivers a response for the given request together with a
     * <code>Runnable</code>.
     */
    public void postResponse(final zzk<?> request, final zzm<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void postError(final zzk<?> request, final zzr error);
}
