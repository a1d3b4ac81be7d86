/*
 * Single-method callback that is handed a ResourceEntry by whatever code notifies it.
 */
package app.core;

public interface ResourceEntryListener {
  void onEntryReady(ResourceEntry entry);
}
