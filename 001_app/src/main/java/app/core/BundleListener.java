/*
 * Callback for a message arriving on a path with a Bundle payload.
 */
package app.core;

import android.os.Bundle;

public abstract interface BundleListener
{
  public abstract void onMessage(String path, Bundle bundle);
}
