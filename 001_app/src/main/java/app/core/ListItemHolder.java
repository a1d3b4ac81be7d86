package app.core;

import android.view.View;

class ListItemHolder extends MenuPopup.ItemViewHolder {
    final ItemOwner owner;

    ListItemHolder(final ItemOwner owner, final View view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public MenuPopup getOwnerItem() {
        return this.owner.getItem();
    }

    @Override
    protected boolean onPrimaryAction() {
        // Both actions go to the owner and always report the event as handled.
        this.owner.primaryAction();
        return true;
    }

    @Override
    protected boolean onSecondaryAction() {
        this.owner.secondaryAction();
        return true;
    }
}
