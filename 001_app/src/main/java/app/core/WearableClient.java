/*
 * Client for a bound service whose connection is managed by the GmsClient base class. It holds
 * seven listener registries plus a map of named registries: the register methods add listeners to
 * them, disconnect unregisters them all, and zza hands each of them the new binder when a
 * connection succeeds. putDataItemWithAssets turns every asset into something sendable. Raw bytes
 * go through a pipe filled by FileWriteTask on a cached thread pool, Uris are opened through the
 * ContentResolver, and other assets pass unchanged. The request is then sent with a
 * TransferCallback that can cancel those writers. Service names, log tags and messages come from a
 * byte table via decodeText.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;


import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Service client that keeps its listener registries in step with the
 * service binder and streams asset data to the service through pipes.
 */
public class WearableClient
        extends GmsClient<WearableServiceBinder> {
    /**
     * Read only by decodeText; the encoded strings depend on these exact values.
     */
    private static final byte[] lookupBytes = new byte[]{43, -35, -23, -53, -86, 6, 10, -10, 16, 44, -66, -11, 2, -5, 20, -7, -4, -4, 84, -72, -4, -7, 22, -10, 4, 6, 69, -64, -17, 1, 15, -14, 59, 27, -1, 4, 13, -1, -13, 1, 51, -49, 1, 15, -14, 2, 58, 27, -81, 14, -10, 5, 12, -1, -5, -4, 8, 72, -67, 4, -18, 20, 66, -86, 15, -10, 13, 73, -37, 3, 37, -72, -4, 79, -64, -17, 1, 15, -14, 59, 27, -24, 14, 0, -9, 8, 70, -83, 6, 80, -66, -14, 14, 5, -18, 16, 70, -47, -16, -16, 16, -1, -6, 39, -34, -2, 8, 34, -32, -13, 17, -14, 10, -6, -3, 6, -2, 83, -69, -8, -2, 83, -64, -17, 1, 15, -14, 85, -72, -4, 79, -81, 14, -11, -3, 17, -13, 0, 59, 27, -81, 14, 5, -2, 43, 2, 31, -30, -3, 0, 44, -36, 6, -10, 45, -24, -12, 11, -7, 8, -12, 57, 27, -82, 0, 20, -18, 0, 3, 49, -43, 12, 0, 70, -13, 5, -16, 18, 0, -9, 8, 35, -40, 4, 5, -8, -5, -43, -5, 10, 9, -9, 72, -76, 85, -81, 14, -13, 5, 4, -9, 18, 70, -64, -17, 1, 15, -14, 85, -52, 4, 10, 16, 27, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -56, -5, -5, 70, -72, 19, 5, -16, 18, 0, -9, 8, 56, -19, -6, -4, 11, -36, 2, 85, -69, -8, -2, 83, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -56, -5, -5, 70, -72, 19, 5, -16, 18, 0, -9, 8, 56, -58, -4, -5, 16, -12, 5, 14, -10, 63, -26, -13, -13, 5, -16, 18, 0, -9, 8, 19, -17, -12, -3, 14, 7, -1};
    /**
     * Used only as the seed for the pipe-creation error message.
     */
    private static int baseOffset = 73;
    /**
     * A cached pool starts or reuses a thread for each submitted writer, so writers for several
     * assets run at once rather than waiting on each other.
     */
    private final ExecutorService executor;
    private final ListenerRegistry<ListenerHolder.Listener> channelListeners;
    private final ListenerRegistry<CallbackHolder2.Callback> capabilityListeners;
    private final ListenerRegistry<ReceiverHost.Receiver> dataItemListeners;
    private final ListenerRegistry<ListenerHost.Listener> dataListeners;
    private final ListenerRegistry<CallbackSet.ListCallback> rawAssetListeners;
    private final ListenerRegistry<CallbackSet.ItemCallback> assetListeners;
    private final ListenerRegistry<Loader.ResultListener> nodeListeners;
    /**
     * Guarded by synchronizing on the map itself, in both disconnect and zza.
     */
    private final Map<String, ListenerRegistry<TypedListenerHost.Listener>> typedListeners;

    public WearableClient(Context context, Looper looper, ApiClient.ConnectedCallbacks connectedCallbacks,
                                   ApiClient.ConnectionListener connectionListener, SyncRequest requirements) {
        super(context, looper, 14, requirements, connectedCallbacks, connectionListener);
        this.executor = Executors.newCachedThreadPool();
        this.dataItemListeners = new ListenerRegistry<>();
        this.dataListeners = new ListenerRegistry<>();
        this.channelListeners = new ListenerRegistry<>();
        this.nodeListeners = new ListenerRegistry<>();
        this.capabilityListeners = new ListenerRegistry<>();
        this.assetListeners = new ListenerRegistry<>();
        this.rawAssetListeners = new ListenerRegistry<>();
        this.typedListeners = new HashMap<>();
    }

    // Rebuilds a string from the byte table; each character is derived from the previous one and a table entry.
    private static String decodeText(int seed, int length, int key) {
        int index = 0;
        // length must be below 60 so the buffer holds at least one byte.
        int size = 60 - length;
        byte[] table = lookupBytes;
        // The first table entry read is table[seed+4]. A call reads size-1 entries, so seed+size+2
        // must not exceed the table length or the read throws.
        int offset = seed + 4;
        int value = 114 - key;
        byte[] output = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = (offset + (-value)) + 1;
            offset++;
        }
        while (true) {
            // The value is stored first, then the table is consulted. With size 3, byte 0 is
            // 114-key, byte 1 subtracts table[seed+4] and adds 1, and byte 2 subtracts
            // table[seed+5] and adds 1.
            output[index] = (byte) value;
            if (index == last) {
                return new String(output, 0).intern();
            }
            index++;
            value = (value + (-table[offset])) + 1;
            offset++;
        }
    }

    /**
     * Wrapping in a FutureTask lets TransferCallback cancel the write later.
     */
    private FutureTask<Boolean> createWriteTask(ParcelFileDescriptor output, byte[] data) {
        return new FutureTask<>(new FileWriteTask(this, output, data));
    }

    @Override
    public void disconnect() {
        // Every registry is told to drop this client's listeners before the base class
        // disconnects.
        dataItemListeners.unregisterListeners(this);
        dataListeners.unregisterListeners(this);
        channelListeners.unregisterListeners(this);
        nodeListeners.unregisterListeners(this);
        capabilityListeners.unregisterListeners(this);
        assetListeners.unregisterListeners(this);
        rawAssetListeners.unregisterListeners(this);
        // Holding the map's lock while iterating keeps the map from changing under code that
        // synchronizes on it.
        synchronized (typedListeners) {
            for (ListenerRegistry<TypedListenerHost.Listener> typedListener : typedListeners.values()) {
                typedListener.unregisterListeners(this);
            }
        }
        super.disconnect();
    }

    @Override
    protected WearableServiceBinder createServiceInterface(IBinder binder) {
        return toWearableService(binder);
    }

    @Override
    protected String getServiceDescriptor() {
        return decodeText(252, lookupBytes[69], lookupBytes[30]);
    }

    protected WearableServiceBinder toWearableService(IBinder binder) {
        return WearableServiceBinder.Stub.asInterface(binder);
    }

    @Override
    protected String getStartServiceAction() {
        return decodeText(210, -lookupBytes[81], lookupBytes[30]);
    }

    @Override
    protected void zza(int result, IBinder binder, Bundle args, int connectionId) {
        // 2 is Log.VERBOSE, so the check is stricter than the Log.d call it guards.
        if (Log.isLoggable(decodeText(170, lookupBytes[154] + 1, lookupBytes[33]), 2)) {
            Log.d(decodeText(170, lookupBytes[154] + 1, lookupBytes[33]), decodeText(141, -lookupBytes[147], lookupBytes[69]) + result);
        }
        // A result of 0 hands the binder to every registry, named ones included. Any other result
        // skips that, and either way the base class then receives the result.
        if (result == 0) {
            dataItemListeners.registerWithBinder(binder);
            dataListeners.registerWithBinder(binder);
            channelListeners.registerWithBinder(binder);
            nodeListeners.registerWithBinder(binder);
            capabilityListeners.registerWithBinder(binder);
            assetListeners.registerWithBinder(binder);
            rawAssetListeners.registerWithBinder(binder);
            synchronized (typedListeners) {
                for (ListenerRegistry<TypedListenerHost.Listener> typedListener : typedListeners.values()) {
                    typedListener.registerWithBinder(binder);
                }
            }
        }
        super.zza(result, binder, args, connectionId);
    }

    public void putDataItem(PendingOp.ResultCallback<Status2> callback,
            ListenerHolder.Listener dataListener,
            ResultHolder<ListenerHolder.Listener> listenerHolder, String action) {
        // A null action registers the listener directly. Otherwise it is wrapped in a
        // KeyedForwarder with the action, and its router is keyed by that action too.
        if (action == null) {
            channelListeners.addListener(this, callback, dataListener, ListenerRouter.ofListener(listenerHolder));
        } else {
            KeyedForwarder filteredListener = new KeyedForwarder(action, dataListener);
            channelListeners.addListener(this, callback, filteredListener, ListenerRouter.ofNamedListener(listenerHolder, action));
        }
    }

    public void registerRawAsset(PendingOp.ResultCallback<Status2> callback,
            CallbackSet.ListCallback assetCallback,
            ResultHolder<CallbackSet.ListCallback> itemId) {
        rawAssetListeners.addListener(this, callback, assetCallback, ListenerRouter.ofListCallback(itemId));
    }

    public void registerAsset(PendingOp.ResultCallback<Status2> callback,
            CallbackSet.ItemCallback assetCallback,
            ResultHolder<CallbackSet.ItemCallback> listener) {
        assetListeners.addListener(this, callback, assetCallback, ListenerRouter.ofItemCallback(listener));
    }

    public void putDataItemWithAssets(PendingOp.ResultCallback<Loader.LoaderResult> callback, DataItem dataItem)
            throws RemoteException {
        // Validation runs before any pipe is created or file opened. An asset with no data, label,
        // descriptor or Uri therefore throws IllegalArgumentException before anything needs
        // cleaning up.
        for (Map.Entry<String, ResourceSpec> entry : dataItem.getItems().entrySet()) {
            ResourceSpec asset = entry.getValue();
            if (asset.getData() == null && asset.getLabel() == null && asset.getFileDescriptor() == null && asset.getUri() == null) {
                throw new IllegalArgumentException(decodeText(245, -lookupBytes[209], lookupBytes[107]) + dataItem.getUri() + decodeText(lookupBytes[5], lookupBytes[181], -lookupBytes[163]) + asset);
            }
        }
        // Only the Uri and data are copied here; each item is added back below in its converted
        // form.
        DataItem request = DataItem.fromUri(dataItem.getUri());
        request.setData(dataItem.getData());
        List<FutureTask<Boolean>> futureList = new ArrayList<>();
        for (Map.Entry<String, ResourceSpec> entry1 : dataItem.getItems().entrySet()) {
            ResourceSpec resource = entry1.getValue();
            if (resource.getData() != null) {
                // Raw bytes are sent through a pipe written on the executor.
                ParcelFileDescriptor[] pipe;
                try {
                    // createPipe returns the read end at index 0 and the write end at index 1. The
                    // service gets the read end and FileWriteTask fills the write end.
                    pipe = ParcelFileDescriptor.createPipe();
                } catch (IOException ioe) {
                    byte b;
                    throw new IllegalStateException(decodeText(baseOffset + 4, b = lookupBytes[83], b | 29) + dataItem, ioe);
                }
                if (Log.isLoggable(decodeText(170, lookupBytes[154] + 1, lookupBytes[33]), 3)) {
                    Log.d(decodeText(170, lookupBytes[154] + 1, lookupBytes[33]), decodeText(-lookupBytes[147], lookupBytes[52], lookupBytes[12]) + resource + decodeText(136, lookupBytes[231] - 1, -lookupBytes[163]) + pipe[0] + decodeText(lookupBytes[83], -lookupBytes[3], -lookupBytes[163]) + pipe[1]);
                }
                request.putItem(entry1.getKey(), ResourceSpec.ofFileDescriptor(pipe[0]));
                FutureTask<Boolean> writeTask = createWriteTask(pipe[1], resource.getData());
                futureList.add(writeTask);
                // Writing can block once the pipe buffer fills until the service reads the other
                // end, so the write runs on the executor instead of the calling thread.
                executor.submit(writeTask);
            } else if (resource.getUri() != null) {
                try {
                    // The file is opened in the mode given by the decoded string, and the open
                    // descriptor replaces the Uri in the request.
                    ParcelFileDescriptor assetFd = getContext().getContentResolver().openFileDescriptor(resource.getUri(), decodeText(lookupBytes[83], lookupBytes[32], lookupBytes[83]));
                    ResourceSpec fdated = ResourceSpec.ofFileDescriptor(assetFd);
                    request.putItem(entry1.getKey(), fdated);
                } catch (FileNotFoundException fnfe) {
                    // Builds a TransferCallback over the writers submitted so far. Its code 4005
                    // is non-zero, so those writers are cancelled and the caller gets the failure
                    // without the service being called.
                    PipeCallbacks.TransferCallback errorHandler = new PipeCallbacks.TransferCallback(callback, futureList);
                    errorHandler.onPutData(new VersionedPayload(4005, null));
                    Log.w(decodeText(170, lookupBytes[154] + 1, lookupBytes[33]), decodeText(183, -lookupBytes[108], -lookupBytes[97]) + resource.getUri());
                    return;
                }
            } else {
                // Assets holding only a label or a descriptor pass through unchanged.
                request.putItem(entry1.getKey(), resource);
            }
        }
        // By now the list holds every writer, so a non-zero code from the service cancels all of
        // them.
        zzqJ().putData(new PipeCallbacks.TransferCallback(callback, futureList), request);
    }

    public void registerListener(PendingOp.ResultCallback<Status2> callback,
            ListenerHost.Listener observer,
            ResultHolder<ListenerHost.Listener> filter) {
        // Adds the listener to the registry that zza binds on each successful connection.
        dataListeners.addListener(this, callback, observer, ListenerRouter.ofListenerHost(filter));
    }

    public void registerReceiver(PendingOp.ResultCallback<Status2> callback,
            ReceiverHost.Receiver receiver,
            ResultHolder<ReceiverHost.Receiver> filter) {
        // Adds the receiver to the registry that zza binds on each successful connection.
        dataItemListeners.addListener(this, callback, receiver, ListenerRouter.ofReceiver(filter));
    }
}
