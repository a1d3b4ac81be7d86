package app.core;

import java.util.concurrent.Callable;

class IdCallable implements Callable {
    final ResultSource source;

    IdCallable(ResultSource source) {
        this.source = source;
    }

    @Override
    public Object call() {
        return getResult();
    }

    /**
     * Calls generateAndStore every time; nothing is cached, so each call stores again.
     */
    public String getResult() {
        return source.generateAndStore();
    }
}
