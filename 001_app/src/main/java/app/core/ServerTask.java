/*
 * One unit of server work; SyncTask2 calls execute first in each pass.
 */
package app.core;

public interface ServerTask {
    void execute();
}
