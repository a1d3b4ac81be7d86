package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;

import java.util.List;

/**
 * The binder interface the wearable service calls a registered listener through. The wearable
 * library is not part of this build (no registry serves it), so this is the program's own: only
 * local listeners are ever handed out.
 */
public interface WearableListenerBinder extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableListener";

    void onDataChanged(DataHolder dataHolder);

    void onMessageReceived(ChannelDescriptor message);

    void onPeerConnected(LabeledEntry node);

    void onPeerDisconnected(LabeledEntry node);

    void onConnectedNodes(List<LabeledEntry> nodes);

    void onEntry(PulseEntry2 entry);

    void onChannelEvent(PulseCommand event);

    void onCapabilityChanged(ItemGroup capability);

    void onNotification(TokenInfo2 notification);

    /** Base for local listeners. */
    abstract class Stub extends Binder implements WearableListenerBinder {
        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WearableListenerBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof WearableListenerBinder ? (WearableListenerBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
