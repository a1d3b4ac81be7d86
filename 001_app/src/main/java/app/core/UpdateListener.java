/*
 * Callback with a single no-argument method, signalling an update.
 */
package app.core;

public abstract interface UpdateListener {

  public abstract void onUpdate();
}
