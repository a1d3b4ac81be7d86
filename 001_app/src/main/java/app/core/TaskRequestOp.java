/*
 * Carries one DataItem request for the client keyed by WearApi.clientKey. When configure runs with
 * a WearableClient, it calls putDataItemWithAssets and passes itself as the callback. createResult
 * wraps a status in a ResultHolder with no payload.
 */
package app.core;

import android.os.RemoteException;

class TaskRequestOp extends PendingOp.ApiCall<Loader.LoaderResult, WearableClient> {
    final TaskRequestImpl outer;
    final DataItem request;

    TaskRequestOp(TaskRequestImpl outer, ApiClient client, DataItem request) {
        super(WearApi.clientKey, client);
        this.outer = outer;
        this.request = request;
    }

    @Override
    protected Loader.LoaderResult createResult(Status2 status) {
        return this.wrapResult(status);
    }

    public Loader.LoaderResult wrapResult(Status2 status) {
        return new TaskRequestImpl.ResultHolder(status, null);
    }

    protected void visit(WearableClient wearableClient) throws RemoteException {
        wearableClient.putDataItemWithAssets(this, this.request);
    }

    @Override
    protected void configure(WearableClient callbacks) throws RemoteException {
        this.visit(callbacks);
    }
}
