/*
 * Forwards each menu visibility change to the owning list item's sink, passing the item rather
 * than the flag.
 */
package app.core;

class ResultForwarder implements MenuHost.VisibilityChangeListener {
    final ListItem owner;

    ResultForwarder(ListItem owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(boolean visible) {
        owner.sink.notifyChanged(owner);
    }
}
