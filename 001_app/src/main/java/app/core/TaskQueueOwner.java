package app.core;

import com.google.android.gms.internal.zzk;

import java.util.concurrent.BlockingQueue;

/**
 * The cache dispatcher's side that QueuePutTask needs (Play services' zzc, whose queue is package
 * private): the network queue a request is handed on to.
 */
class TaskQueueOwner {
    final BlockingQueue<zzk<?>> queue;

    TaskQueueOwner(BlockingQueue<zzk<?>> queue) {
        this.queue = queue;
    }
}
