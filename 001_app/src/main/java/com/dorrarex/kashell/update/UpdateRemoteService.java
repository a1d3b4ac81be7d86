/*
 * The service hands bound clients a binder and relays progress from the updater library to remote
 * callbacks. An UpdateTask, started with a URL string and this service, runs the update off the
 * main thread. The updater reports each step through onUpdateEvent, which broadcasts the event and
 * result numbers, records the update server on event 1, and turns results of events 3 and 4 into a
 * status code and a message prefix. When the task ends, it clears updateTask and calls
 * reportStatus, which broadcasts that status. onBind must run first, because it sets urlProvider,
 * and runUpdate skips the update while that is null.
 */
package com.dorrarex.kashell.update;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evvania.kmsshared.Utils;

import java.net.URL;

import app.UpdateServiceBinder;
import app.core.StackTraces;
import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.Updater;

public class UpdateRemoteService extends Service implements UpdateEventListener {
    private static final byte[] encodedStrings = {82, -34, -54, 54, 12, -27, 12, 3, -19, 15, 69, -85, 3, 6, 47, -1, -1, 5, -20, 9, -8, 84, -83, 4, -6, 3, 15, -2, 1, 25, -27, 12, 3, -19, 15, 32, -49, 17, -9, -6, 76, -33, 2, 17, -13, 7, 2, 69, -82, 13, -14, -2, 9, -8, 58, 26, -69, -17, 17, -9, -6, 55, 12, -82, 13, -14, -2, 9, -8, 55, -75, -27, 12, 3, -19, 15, 69, -70, -12, 3, 2, 77, -31, -18, 14, -14, 83, -67, -12, -3, 0, -3, 5, -4, 15, 1};
    private static int protocolVersion = 22;
    private String messagePrefix = "";
    public UpdateTask updateTask = null;
    /**
     * Volatile because the value written through setUpdating may come from another thread, and
     * onUpdateEvent reads it to answer the updater.
     */
    private volatile boolean updating = false;
    private String currentUrl = "";
    /**
     * Starts at 2, the same code used below for failures; once it becomes 6, setStatus no longer
     * changes it.
     */
    private int status = 2;
    private Updater urlProvider = null;
    /**
     * Every beginBroadcast on this list is paired with finishBroadcast below, and onDestroy kills
     * it.
     */
    public final RemoteCallbackList<IUpdateRemoteServiceCallback> callbacks = new RemoteCallbackList<>();
    private final IUpdateRemoteService.Stub binder = new UpdateServiceBinder(this);

    /**
     * These static accessors give UpdateServiceBinder access to private members; each setter
     * returns the value it stored.
     */
    public static String getUrl(UpdateRemoteService service) {
        return service.getUrl();
    }

    public static void broadcastMessage(UpdateRemoteService service, String message) {
        service.broadcastMessage(message);
    }

    public static String setCurrentUrl(UpdateRemoteService service, String url) {
        service.currentUrl = url;
        return url;
    }

    public static boolean setUpdating(UpdateRemoteService service, boolean updating) {
        service.updating = updating;
        return updating;
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Initialisation runs before getInstance, and urlProvider stays null until the first bind.
        Utils.initNorsaVia();
        this.urlProvider = Updater.getInstance();
        return this.binder;
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Synchronized on this, shared with broadcastStatus, because the callback list allows only one
     * broadcast at a time.
     */
    private synchronized void broadcastMessage(String message) {
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            // A RemoteException from one client is swallowed so the remaining clients still
            // receive the message.
            try {
                this.callbacks.getBroadcastItem(i).onMessage(message);
            } catch (RemoteException e) {
            }
        }
        // Required after beginBroadcast, or the list cannot start another broadcast.
        this.callbacks.finishBroadcast();
    }

    private synchronized void broadcastStatus(int status, String message) {
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                this.callbacks.getBroadcastItem(i).onStatusChanged(status, message);
            } catch (RemoteException e) {
            }
        }
        this.callbacks.finishBroadcast();
    }

    @Override // android.app.Service
    public void onDestroy() {
        this.callbacks.kill();
    }

    private String getUrl() {
        // TextUtils.isEmpty covers both null and "", so a fixed default text is returned until
        // event 1 supplies a server.
        return TextUtils.isEmpty(this.currentUrl) ? decodeString(protocolVersion >>> 1, -encodedStrings[20], -encodedStrings[20] | 82) : this.currentUrl;
    }

    void reportStatus() {
        // The broadcast text is the saved prefix, then fixed text, then the current URL or its
        // default.
        String message = this.messagePrefix + decodeString(66, encodedStrings[19], encodedStrings[90]) + getUrl();
        broadcastStatus(this.status, message);
    }

    /**
     * Status 6 is sticky: after it is set, a later event 4 with result 0 leaves status at 6 and
     * only replaces the prefix with "".
     */
    private void setStatus(int status, String prefix) {
        if (this.status != 6) {
            this.status = status;
        }
        this.messagePrefix = prefix;
    }

    private void resetStatus(int status) {
        setStatus(status, "");
    }

    @Override // com.norsavia.updater.UpdateEventListener
    public boolean onUpdateEvent(int event, int result) {
        String head = decodeString(protocolVersion + 2, -encodedStrings[20], 101);
        String eventText = Integer.toString(event);
        String middle = decodeString(encodedStrings[90], -encodedStrings[18], -encodedStrings[1]);
        String resultText = Integer.toString(result);
        byte tailByte = encodedStrings[90];
        // Each event is broadcast as text with its event and result numbers before the switch acts
        // on it.
        broadcastMessage(head + eventText + middle + resultText + decodeString(tailByte, tailByte | 21, -encodedStrings[82]));
        switch (event) {
            case 1:
                // If the updater returns no server, the previous currentUrl is kept.
                URL url = this.urlProvider.getUpdateServer();
                if (url != null) {
                    this.currentUrl = url.toExternalForm();
                    byte urlByte = encodedStrings[28];
                    broadcastMessage(decodeString(urlByte, urlByte | 10, -encodedStrings[70]) + this.currentUrl);
                }
                break;
                // For event 3, only results 0 and 6 become the status directly; any other result
                // gives status 2 with a prefix naming the event and result.
                case 3:
                    switch (result) {
                        case 0:
                            resetStatus(0);
                            break;
                        case 6:
                            resetStatus(6);
                            break;
                        default:
                            byte errorByte = encodedStrings[90];
                            setStatus(2, decodeString(37, errorByte, errorByte | 73) + Integer.toString(event) + decodeString(encodedStrings[54], encodedStrings[49], -encodedStrings[1]) + Integer.toString(result));
                            break;
                    }
                break;
                case 4:
                    switch (result) {
                        case 0:
                            resetStatus(0);
                            break;
                        case 1:
                            resetStatus(1);
                            break;
                        case 2:
                            resetStatus(2);
                            break;
                        case 3:
                            resetStatus(3);
                            break;
                        case 4:
                            resetStatus(4);
                            break;
                        case 5:
                            resetStatus(5);
                            break;
                        case 6:
                            // For event 4, result 6 becomes status 2 with a fixed prefix, unlike
                            // event 3, where 6 becomes status 6.
                            setStatus(2, decodeString(encodedStrings[81] + 1, encodedStrings[45], encodedStrings[61] + 1));
                            break;
                        default:
                            byte errorByte = encodedStrings[90];
                            setStatus(2, decodeString(37, errorByte, errorByte | 73) + Integer.toString(event) + decodeString(encodedStrings[54], encodedStrings[49], -encodedStrings[1]) + Integer.toString(result));
                            break;
                    }
                break;
        }
        // The updating flag set through setUpdating is handed back to the updater as this method's
        // answer.
        return this.updating;
    }

    // Decodes an obfuscated string from the byte table
    private static String decodeString(int indexKey, int lengthKey, int valueKey) {
        // The output length is 22 - lengthKey, so a lengthKey of 19 gives 3 bytes. The first byte
        // is valueKey + 10, and each later byte subtracts the next table entry, starting at entry
        // indexKey + 4.
        int index = indexKey + 4;
        int pos = 0;
        int value = valueKey + 10;
        int length = 22 - lengthKey;
        byte[] table = encodedStrings;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + -value;
            index++;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                // This String constructor uses 0 as the high byte, so each output byte becomes one
                // char from 0 to 255. intern returns the shared instance of the string.
                return new String(out, 0).intern();
            }
            value += -table[index];
            index++;
        }
    }

    public static final class UpdateTask extends AsyncTask<Object, Object, Void> {
        /**
         * Stays null until runUpdate sets it from params, and finishUpdate relies on it being set.
         */
        UpdateRemoteService service;

        private UpdateTask() {
            this.service = null;
        }

        public UpdateTask(UpdateServiceBinder binder) {
            this();
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(Object[] params) {
            return runUpdate(params);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void result) {
            finishUpdate(result);
        }

        protected Void runUpdate(Object[] params) {
            try {
                // Callers pass the URL string first and the service second.
                String url = (String) params[0];
                this.service = (UpdateRemoteService) params[1];
                Utils.logDeviceInfo();
                Updater updateSource = this.service.urlProvider;
                if (updateSource != null) {
                    // An empty or null URL makes the updater use its own default server instead of
                    // a given one.
                    if (!TextUtils.isEmpty(url)) {
                        updateSource.updateAllBases(url, this.service);
                    } else {
                        updateSource.updateAllBases(this.service);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure sets status 2 with the stack trace as the prefix, which finishUpdate
                // then broadcasts.
                this.service.setStatus(2, StackTraces.toStackString(e));
            }
            return null;
        }

        /**
         * AsyncTask runs this on the main thread after runUpdate returns.
         */
        protected void finishUpdate(Void result) {
            // Cleared first, so a client told of the end can start the next update.
            this.service.updateTask = null;
            // Broadcasts the status that the updater events or the failure path left behind.
            this.service.reportStatus();
            super.onPostExecute(result);
        }
    }
}
