package app.core;

import com.google.android.gms.internal.zzr;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy
{

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry.
     * 
     * @param error
     *            The error of the last attempt.
     * @throws zzr
     *             In the event that the retry could not be performed.
     */
	public void retry(zzr error) throws zzr;
}
