package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Told by the wearable service how a call went; each call's callback takes the answer it expects. */
public interface WearableCallbacks extends IInterface {
    void onStatus(Status2 status);

    void onPutData(VersionedPayload response);

    /** Base for local callbacks: answers a callback does not expect are ignored. */
    abstract class Stub extends Binder implements WearableCallbacks {
        @Override
        public void onStatus(Status2 status) {
        }

        @Override
        public void onPutData(VersionedPayload response) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
