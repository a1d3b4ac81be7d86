package app.core;

import android.content.Context;

/**
 * {@link app.core.InfoProvider} that never provides a result.
 */
@ReportScope
public final class NullInfoProvider implements InfoProvider {

  @Override
  public InfoResult getInfo(Context context) {
    // Callers must handle null, since this is the only result.
    return null;
  }
}
