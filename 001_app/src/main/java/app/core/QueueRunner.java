package app.core;

/** The reporter's worker: sends the queued timing reports until it is interrupted (Play services' zzbv worker). */
final class QueueRunner implements Runnable {
    private final EventLogger logger;

    QueueRunner(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        logger.processQueue();
    }
}
