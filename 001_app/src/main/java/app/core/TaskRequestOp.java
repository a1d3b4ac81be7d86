package app.core;

class TaskRequestOp extends TaskRequestBase {
    final TaskRequestImpl outer;
    final DataItem request;

    TaskRequestOp(TaskRequestImpl outer, AdRequestSource client, DataItem request) {
        this.outer = outer;
        this.request = request;
        super(client);
    }

    @Override
    public ValueSupplier toOutcome(Status2 status) {
        return this.wrapResult(status);
    }

    /**
     * Every result built here carries a null payload, so callers learn the outcome only from the
     * status.
     */
    public LoaderResult wrapResult(Status2 status) {
        return new TaskRequestImpl.ResultHolder(status, null);
    }

    protected void visit(WearableClient wearableClient) {
        wearableClient.putDataItemWithAssets(this, this.request);
    }

    @Override
    protected void visit(ClientCallbacks callbacks) {
        this.visit(((WearableClient) callbacks));
    }
}
