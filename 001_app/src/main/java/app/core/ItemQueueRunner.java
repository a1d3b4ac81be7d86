/*
 * Runs a persisted queue of QueueItem objects on a background executor, leaving the per-item work
 * to subclasses. Items arrive through onItemsReady, are appended to a serialized LinkedHashSet in
 * itemsFile, and a run is scheduled either on the executor or, for network-dependent items while
 * offline, through the dispatcher. run holds a wake lock, repeatedly reloads the set and processes
 * NEW items in insertion order, removing FINISHED ones and moving newly RUNNING ones to the end.
 * Every file read and write synchronizes on itemsFile, and the running flag lets only one pass be
 * active at a time.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;

import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ItemQueueRunner implements QueueItemsCallback, Runnable {
    private static final byte[] encodedData = {73, 96, -70, 95, 49, -7, 13, -9, -4, 0, 13, -74, 71, 15, 2, -1, 5, -66, -12, 52, 21, 6, 7, 8, 1, -16, 13, 2, -74, 67, 17, 2, -2, -1, -4, 0, 21, -9, 8, 1, -76, 81, 5, -80, 70, 3, 9, -5, 17, -13, -67, 75, 13, 1, -81, 70, -1, 21, -17, -49, 47, 8, -9, -19, 22, 3, -2, 3, -19, 38, -14, 18, -14, -26, 38, 5, -2, -19, 12, 12, -4, -23, 37, -10, 10};
    private static int limit = 183;
    /**
     * Set for the whole of run; scheduleRun checks it so no second run is submitted while one is
     * active.
     */
    private AtomicBoolean running = new AtomicBoolean();
    /**
     * On the first pass every loaded item is reset to NEW, so items stored with any other status
     * are picked up again.
     */
    private boolean firstRun = true;
    protected Dispatcher getDispatcher() {
        return this.dispatcher;
    }

    private final File itemsFile;
    private Dispatcher dispatcher;
    private Executor executor;
    private PowerManager.WakeLock wakeLock;
    /**
     * Volatile so a stop call from another thread is seen by the loop in run; nothing here clears
     * it, so a stopped runner stays stopped.
     */
    private volatile boolean stopRequested;

    /**
     * Returning false ends the current pass; otherwise the item's status afterwards decides
     * whether it is removed (FINISHED) or moved to the end (RUNNING).
     */
    protected abstract boolean processItem(QueueItem queueItem) throws InterruptedException, WrongSynchDataException;

    public ItemQueueRunner(File file, Executor executor, Dispatcher dispatcher) {
        this.itemsFile = file;
        this.dispatcher = dispatcher;
        this.executor = executor;
    }

    public void stop() {
        this.stopRequested = true;
    }

    @Override
    public void onItemsReady(QueueItem[] items) {
        saveItems(items);
        // Only the first item's network flag decides how the run is scheduled, so items must hold
        // at least one element.
        scheduleRun(items[0].isNetworkDependant());
    }

    void requestRun() {
        // Resumes work already on disk; such runs count as not network-dependent, so they go
        // straight to the executor.
        if (!isQueueEmpty())
            scheduleRun(false);
    }

    private void scheduleRun(boolean networkDependent) {
        // An active pass reloads the file after each loop, which is how items saved meanwhile are
        // handled without another submission.
        if (!this.running.get()) {
            // The executor runs the queue when there is no dispatcher, the items do not need the
            // network, or the network is up; otherwise the dispatcher receives the runner.
            if (this.dispatcher == null || !networkDependent || KMSApplication.isNetworkAvailable()) {
                this.executor.execute(this);
            } else {
                this.dispatcher.execute(this);
            }
        }
    }

    @Override
    public void run() {
        // compareAndSet makes a concurrent second call return at once, without taking the wake
        // lock.
        if (this.running.compareAndSet(false, true)) {
            Context context = KMSApplication.appContext;
            byte b = encodedData[24];
            // The wake lock keeps the device awake for the pass and is released in the finally
            // block.
            this.wakeLock = DeviceIdentity.acquireWakeLock(context, decodeString((int) b, (int) b, (int) encodedData[9]).intern());
            try {
                // The queue is reloaded after every pass until no new item is left
                loop0:
                while (true) {
                    LinkedHashSet<QueueItem> queueItems;
                    synchronized (this.itemsFile) {
                        // Each pass works on a fresh copy; status changes to these objects stay in
                        // memory, while removeItem and moveToEnd rewrite the file by finding an
                        // equal item in the stored set.
                        queueItems = (LinkedHashSet) SerializedFile.readObject(this.itemsFile);
                    }
                    if (queueItems != null) {
                        if (this.firstRun) {
                            markAllNew(queueItems);
                            this.firstRun = false;
                        }
                        // The loop ends when a pass finds no NEW item or the read returns null.
                        if (hasNewItems(queueItems)) {
                            for (QueueItem queueItem : queueItems) {
                                if (!this.stopRequested) {
                                    QueueItem.ItemStatus status = queueItem.getStatus();
                                    if (status == QueueItem.ItemStatus.NEW) {
                                        // A false result breaks out of both loops and ends the
                                        // run.
                                        if (!processItem(queueItem))
                                            break loop0;
                                    }
                                    if (queueItem.getStatus() == QueueItem.ItemStatus.FINISHED) {
                                        removeItem(queueItem);
                                    } else if (queueItem.getStatus() == QueueItem.ItemStatus.RUNNING && status != QueueItem.ItemStatus.RUNNING) {
                                        moveToEnd(queueItem);
                                    }
                                } else {
                                    break loop0;
                                }
                            }
                            // After a full pass the file is read again, picking up items added
                            // meanwhile and items still left NEW.
                            continue;
                        }
                    }
                    break;
                }
            } catch (WrongSynchDataException e) {
                e.printStackTrace();
                byte b2 = encodedData[9];
                // The finally block still resets the running flag and releases the wake lock
                // before this unchecked exception propagates.
                throw new RuntimeException(decodeString((int) b2, (int) b2, (int) encodedData[24]).intern(), e);
            } catch (InterruptedException e) {
                // An interrupt, such as one during a subclass's retry sleep, ends the pass without
                // rethrowing.
                e.printStackTrace();
            } finally {
                // Clearing the flag first lets a later scheduleRun start a new pass.
                this.running.set(false);
                DeviceIdentity.releaseWakeLock(this.wakeLock);
                this.wakeLock = null;
            }
        }
    }

    private boolean hasNewItems(LinkedHashSet<QueueItem> linkedHashSet) {
        for (QueueItem queueItem : linkedHashSet) {
            if (queueItem.getStatus() == QueueItem.ItemStatus.NEW) {
                return true;
            }
        }
        return false;
    }

    private void markAllNew(LinkedHashSet<QueueItem> linkedHashSet) {
        for (QueueItem queueItem : linkedHashSet) {
            queueItem.setStatus(QueueItem.ItemStatus.NEW);
        }
    }

    private boolean isQueueEmpty() {
        // A null read and an empty set both count as an empty queue.
        synchronized (this.itemsFile) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) SerializedFile.readObject(this.itemsFile);
            if (linkedHashSet != null) {
                if (linkedHashSet.size() != 0) {
                    return false;
                }
            }
            return true;
        }
    }

    protected void removeItem(QueueItem queueItem) {
        synchronized (this.itemsFile) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) SerializedFile.readObject(this.itemsFile);
            assert linkedHashSet != null;
            if (linkedHashSet != null) {
                linkedHashSet.remove(queueItem);
            }
            // When the last item goes, the file is deleted instead of storing an empty set, so a
            // missing file stands for an empty queue.
            if (linkedHashSet == null || linkedHashSet.isEmpty()) {
                this.itemsFile.delete();
            } else {
                SerializedFile.writeObject(this.itemsFile, linkedHashSet);
            }
        }
    }

    protected void moveToEnd(QueueItem queueItem) {
        synchronized (this.itemsFile) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) SerializedFile.readObject(this.itemsFile);
            if (linkedHashSet == null || linkedHashSet.isEmpty()) {
                this.itemsFile.delete();
            } else {
                // LinkedHashSet keeps insertion order, so removing and re-adding places the item
                // last; an item not found in the file is not added.
                if (linkedHashSet.remove(queueItem)) {
                    linkedHashSet.add(queueItem);
                }
                SerializedFile.writeObject(this.itemsFile, linkedHashSet);
            }
        }
    }

    private void saveItems(QueueItem[] items) {
        synchronized (this.itemsFile) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) SerializedFile.readObject(this.itemsFile);
            if (linkedHashSet == null) {
                // A missing or unreadable file starts a new set; items equal to stored ones are
                // not added twice and keep their old position.
                linkedHashSet = new LinkedHashSet(items.length);
            }
            linkedHashSet.addAll(Arrays.asList(items));
            SerializedFile.writeObject(this.itemsFile, linkedHashSet);
        }
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decodeString(int lengthKey, int offsetKey, int startKey) {
        int pos = 0;
        // Output length comes from lengthKey, the table position from offsetKey and the first byte
        // from startKey.
        int length = 57 - (lengthKey * 31);
        int index = (offsetKey * 56) + 4;
        int value = (startKey * 2) + 65;
        byte[] table = encodedData;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + index++ - 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                // new String(bytes, 0) maps each byte to one char whose high byte is 0.
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            // Each later byte is the previous one plus the next table entry minus 2, truncated to
            // a byte.
            value = value + delta - 2;
        }
    }
}
