package com.dorrarex.kts.antitheft;

import java.io.Serializable;
import java.util.UUID;

/**
 * An entry of a file-backed queue (ItemQueueRunner). Items compare by their unique id, so an item
 * read back from the file matches the one that was stored.
 */
public abstract class QueueItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ItemStatus {
        NEW,
        RUNNING,
        FINISHED
    }

    private final String uniqueId = UUID.randomUUID().toString();
    private ItemStatus status = ItemStatus.NEW;

    public ItemStatus getStatus() {
        return status;
    }

    public void setStatus(ItemStatus status) {
        this.status = status;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Whether running the item needs the network.
     */
    public abstract boolean isNetworkDependant();

    @Override
    public boolean equals(Object o) {
        return o instanceof QueueItem && uniqueId.equals(((QueueItem) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
