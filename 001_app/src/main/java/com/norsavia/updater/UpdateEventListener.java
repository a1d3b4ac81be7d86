package com.norsavia.updater;

/**
 * Traces a bases update. eventType: 0 started, 1 connected to a server, 2 index read, 3 bases
 * being installed, 4 finished, with event the result (0 updated, 1 already up to date, otherwise
 * the failure: 2 write error, 3 cancelled, 4 index from the future, 5 no connection, 6 bad
 * signature or server list, 30 no disk space). Called with eventType -1 to ask whether to cancel:
 * answering true cancels the update.
 */
public interface UpdateEventListener {
    boolean onUpdateEvent(int eventType, int event);
}
