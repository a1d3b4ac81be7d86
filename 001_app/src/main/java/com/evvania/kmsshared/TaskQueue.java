package com.evvania.kmsshared;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application's long tasks (update, scan of a target), one per id, each on its own thread. A
 * task stays known under its id until its thread ends; handlers added for an id are told through
 * an empty message when the task ends.
 */
public final class TaskQueue {
    private final Map<Integer, Entry> tasks = new HashMap<Integer, Entry>();

    private static final class Entry {
        final Thread thread;
        final AtomicBoolean cancelToken;
        final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

        Entry(Thread thread, AtomicBoolean cancelToken) {
            this.thread = thread;
            this.cancelToken = cancelToken;
        }
    }

    /** Starts the task under the id unless a task with that id is already known. */
    public synchronized TaskResult submit(final int id, final Runnable task, int priority, AtomicBoolean cancelToken) {
        if (tasks.containsKey(id)) {
            return new TaskResult(-1, null);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    finished(id);
                }
            }
        });
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        tasks.put(id, new Entry(thread, cancelToken));
        thread.start();
        return new TaskResult(0, thread);
    }

    private void finished(int id) {
        Entry entry;
        synchronized (this) {
            entry = tasks.remove(id);
        }
        if (entry != null) {
            for (Handler handler : entry.handlers) {
                handler.sendEmptyMessage(id);
            }
        }
    }

    public synchronized boolean hasTask(int id) {
        return tasks.containsKey(id);
    }

    public synchronized boolean isRunning(int id) {
        Entry entry = tasks.get(id);
        return entry != null && entry.thread.isAlive();
    }

    public synchronized boolean addHandler(int id, Handler handler) {
        Entry entry = tasks.get(id);
        if (entry == null) {
            return false;
        }
        entry.handlers.add(handler);
        return true;
    }

    public synchronized void removeHandler(int id, Handler handler) {
        Entry entry = tasks.get(id);
        if (entry != null) {
            entry.handlers.remove(handler);
        }
    }

    /** Asks the task to stop through its cancel token; a task without one runs to its end. */
    public synchronized void cancel(int id) {
        Entry entry = tasks.get(id);
        if (entry != null && entry.cancelToken != null) {
            entry.cancelToken.set(true);
        }
    }
}
