package app.core;

import java.util.concurrent.Callable;

/**
 * Reads the stored client id, or generates and stores a new one, on the worker thread.
 */
class IdTask implements Callable<String> {
    final ResultSource source;

    IdTask(ResultSource source) {
        this.source = source;
    }

    @Override
    public String call() {
        return source.loadId();
    }
}
