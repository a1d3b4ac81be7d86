/*
 * Declares one operation that creates a NetworkResult from a zzk<?> request.
 */
package app.core;

import com.google.android.gms.internal.zzk;

public abstract interface RequestFactory
{
  public abstract NetworkResult createResponse(zzk<?> paramzzk);
}
