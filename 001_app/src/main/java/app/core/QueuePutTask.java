/*
 * Runnable that puts one zzk item into its owner's queue; if the put is interrupted, the exception
 * is swallowed and the item is not queued.
 */
package app.core;

import com.google.android.gms.internal.zzk;

class QueuePutTask
    implements Runnable
{
    final TaskQueueOwner host;
    final zzk item;

    QueuePutTask(TaskQueueOwner owner, zzk queuedItem)
    {
        host = owner;
        item = queuedItem;
    }

    @Override
    public void run()
    {
        try
        {
            host.queue.put(item);
        }
        catch(InterruptedException ignored) { }
    }
}
