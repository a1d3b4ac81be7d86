/*
 * Loader that sends a DataItem through the API client as a TaskRequestOp and returns the future
 * the client gives back.
 */
package app.core;

public final class TaskRequestImpl implements Loader {

    @Override
    public TaskFuture<LoaderResult> load(ApiClient client, DataItem request) {
        return client.execute(new TaskRequestOp(this, client, request));
    }

    /**
     * Result that pairs a status with a payload, of which callers can reach only the status.
     */
    public static class ResultHolder implements LoaderResult {
        private final Status2 result;
        private final ResourceInfo payload;

        public ResultHolder(Status2 status, ResourceInfo payload) {
            this.result = status;
            this.payload = payload;
        }

        @Override
        public Status2 getResult() {
            return this.result;
        }
    }
}
