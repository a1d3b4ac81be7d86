/*
 * Runnable that flushes the owner's pending object when one is set.
 */
package app.core;

class ParentNotifier implements Runnable {
  final EventListener3 owner;

  ParentNotifier(EventListener3 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.pending != null) {
      owner.pending.flush();
    }
  }
}
