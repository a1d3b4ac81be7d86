package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;

/** The pieces an API call is made of: where its result goes, and the call itself. */
public final class PendingOp {

    private PendingOp() {
    }

    /** Takes the result of a call once the service has answered. */
    public interface ResultCallback<R> {
        void onResult(R result);
    }

    /**
     * One call to an API's service: queued on the ApiClient until the API's client is connected,
     * then run against it; its result is this pending result's.
     */
    public abstract static class ApiCall<R extends ValueSupplier, A extends ServiceApi.ClientCallbacks>
            extends BasePendingResult<R> implements ResultCallback<R>, ClientManager.ClientConnection<A> {
        private final ServiceApi.ClientKey<A> key;
        private ClientManager.DeathListener deathListener;

        protected ApiCall(ServiceApi.ClientKey<A> key, ApiClient client) {
            super(client.getLooper());
            this.key = Preconditions.checkNotNull(key);
        }

        /** Makes the call on the connected client. */
        protected abstract void configure(A client) throws RemoteException;

        @Override
        public final ServiceApi.ClientKey<A> getKey() {
            return key;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public boolean isConnectionRequired() {
            return isReady();
        }

        @Override
        public Integer getClientId() {
            return getPriority();
        }

        @Override
        public final void connectWith(A client) throws DeadObjectException {
            try {
                configure(client);
            } catch (DeadObjectException e) {
                failWith(e);
                throw e;
            } catch (RemoteException e) {
                failWith(e);
            }
        }

        private void failWith(RemoteException e) {
            cancelWith(new Status2(8, e.getLocalizedMessage()));
        }

        @Override
        public final void cancelWith(Status2 status) {
            Preconditions.checkArgument(!status.isSuccess(), "Failed result must not be success");
            setResult(createResult(status));
        }

        /** Fails the call with the status unless its result is already there. */
        @Override
        public void setOptionsValue(Status2 status) {
            if (!isReady()) {
                cancelWith(status);
            }
        }

        @Override
        public void setDeathListener(ClientManager.DeathListener listener) {
            this.deathListener = listener;
        }

        @Override
        public void disconnect() {
            cancel();
        }

        @Override
        public void onResult(R result) {
            setResult(result);
        }

        @Override
        protected void onResultReady() {
            if (deathListener != null) {
                deathListener.onDeath(this);
                deathListener = null;
            }
        }
    }
}
