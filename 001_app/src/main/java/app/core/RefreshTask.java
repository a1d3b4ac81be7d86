/*
 * Runnable that calls its owner's onDataReady and then refreshItems, in that order, on whatever
 * thread runs it.
 */
package app.core;

class RefreshTask
  implements Runnable
{
  final SettingsDetailBase owner;
  
  RefreshTask(SettingsDetailBase owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    owner.onDataReady();
    owner.refreshItems();
  }
}
