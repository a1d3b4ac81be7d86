package com.evvania.antivirus;

import java.util.LinkedList;

import app.core.ScanTask2;

/**
 * The queue of files waiting for the background scan worker. poll blocks until a task is queued.
 */
public class AvSynchronizedQueue {
    private final LinkedList<ScanTask2> tasks = new LinkedList<>();

    public synchronized void add(ScanTask2 task) {
        tasks.add(task);
        notifyAll();
    }

    public synchronized boolean contains(ScanTask2 task) {
        return tasks.contains(task);
    }

    public synchronized ScanTask2 poll() {
        while (tasks.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return tasks.removeFirst();
    }
}
