/*
 * Wraps a zzfv delegate, fixed at construction, behind the Marker2 type.
 */
package app.core;

import com.google.android.gms.internal.zzfv;

@ReportScope
public class ApiWrapper implements Marker2 {

  private final zzfv delegate;

  public ApiWrapper(zzfv delegate) {
    this.delegate = delegate;
  }

}
