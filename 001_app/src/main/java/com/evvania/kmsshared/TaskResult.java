package com.evvania.kmsshared;

/**
 * What TaskQueue.submit did: code -1 when the task was refused, 0 when it started, with the thread
 * that runs it (null when refused).
 */
public final class TaskResult {
    public final int code;
    public final Thread thread;

    TaskResult(int code, Thread thread) {
        this.code = code;
        this.thread = thread;
    }
}
