/*
 * Two no-argument callbacks, onStart and onStop, neither returning a value.
 */
package app.core;

public interface Listener {

  void onStart();

  void onStop();

}
