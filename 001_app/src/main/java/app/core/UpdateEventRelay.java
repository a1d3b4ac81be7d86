/*
 * Relays antivirus database update progress to remote clients. startUpdate resets the kept state,
 * broadcasts a start message and runs an UpdateTask, which initializes the engine on a background
 * thread and updates all bases, either from the given path or from the engine's default source,
 * with this relay as listener. Each onUpdateEvent is broadcast as a message, and status 3 and 4
 * subcodes are folded into lastStatus and lastMessage. The return value hands the cancel flag to
 * the engine. When the task ends, the folded result is broadcast once through onUpdateStatus,
 * followed by the server description.
 */
package app.core;

import android.os.AsyncTask;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dorrarex.kashell.remote.IUpdateRemoteServiceCallback;
import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.Updater;
import com.evvania.kmsshared.Utils;

import java.net.URL;

public class UpdateEventRelay implements UpdateEventListener {
    private static final byte[] lookupBytes = {27, -110, 114, -36, -33, 5, -1, 0, 7, -5, 7, 71, -85, 5, 12, 3, -19, 15, 55,
            0, 0, 10, -18, 11, 3, -7, 0, 12, -27, 12, 3, -19, 15, 69, -85, 3, 6, 47, -33, 19, -17, -2, 11, -5, 7, 71,
            -85, 5, 12, 3, -19, 15, 69, -70, -12, 3, 2, 77, -1, -1, 5, -20, 9, -8, 84, -83, 4, -6, 3, 15, -2, 1, 25,
            -27, 12, 3, -19, 15, 32, -49, 17, -9, -6, 76, -33, 2, 17, -13, 7, 2, 69, -82, 13, -14, -2, 9, -8, 58, 26,
            -69, -17, 17, -9, -6, 55, 12, -82, 13, -14, -2, 9, -8, 55, -75, -27, 12, 3, -19, 15, 69, -70, -12, 3, 2, 77,
            -31, -18, 14, -14, 83, -67, -12, -3, 0, -3, 5, -4, 15, 1};
    private static int statusSeed = 71;
    final RemoteCallbackList<IUpdateRemoteServiceCallback> callbacks;
    /**
     * Volatile because cancelUpdate writes it while update events, which may run on another
     * thread, read it. Each start clears it, so a cancel stops only the update running then.
     */
    private volatile boolean cancelled = false;
    /**
     * Set by setLastState and reset by startUpdate. broadcastLastState sends it with the server
     * description appended.
     */
    private String lastMessage = "";
    /**
     * Starts at 2 (again at each start), so an update that sends no status event ends by reporting
     * 2 with an empty message.
     */
    private int lastStatus = 2;
    /**
     * Starts as the path given to startUpdate and is replaced by the engine's server URL at status
     * 1. When empty, describeServer substitutes a fixed text.
     */
    private String updateServerUrl = "";
    UpdateTask updateTask = null;
    /**
     * Assigned by the task from Updater.getInstance() and read at status 1 to fetch the server
     * URL.
     */
    private Updater updater = null;

    /**
     * Static, so it reaches the relay only through owner, taken from the second parameter.
     * Parameters are [path String, owning relay].
     */
    static final class UpdateTask extends AsyncTask {
        private static final byte[] lookupBytes = {16, -67, 86, -75, 26, -26, 10, -5, -18, -2, -14, -78, 78, -12,
                -19, -10, 12, -22, -76, 75, -20, 1, -5, -2, -22, -76, 75, -20, 5, -3, -23, 7, -6, -77, -7, -7, 12, 1,
                -5, -2, -22, -76, 78, -12, -19, -10, 12, -22, -76, 63, -4, -2, -12, 3, -18, -10, -8, -17, 11, -18, -10,
                0, -7, 20, -19, -10, 12, -22, -76, 63, -12, 1, -4, -14, -8};
        private static int seed = 108;
        UpdateEventRelay owner = null;

        private UpdateTask() {
        }

        /**
         * If getInstance returns null, nothing is updated, but finishUpdate still broadcasts the
         * reset status 2. An exception sets status 6 with a stack trace, and setLastState keeps 6
         * from then on.
         */
        protected Void runUpdate(Object... parameters) {
            try {
                String path = (String) parameters[0];
                this.owner = (UpdateEventRelay) parameters[1];
                Log.i(decodeText(53, lookupBytes[4] - 1, lookupBytes[4]).intern(), decodeText(lookupBytes[61], lookupBytes[21], lookupBytes[61]).intern());
                Utils.initNorsaVia();
                this.owner.updater = Updater.getInstance();
                if (this.owner.updater != null) {
                    // TextUtils.isEmpty is true for both null and "", and either one selects the
                    // engine's default source.
                    if (TextUtils.isEmpty(path)) {
                        this.owner.updater.updateAllBases(this.owner);
                    } else {
                        this.owner.updater.updateAllBases(path, this.owner);
                    }
                    Log.i(decodeText(53, lookupBytes[4] - 1, lookupBytes[4]).intern(), decodeText(seed & 176, lookupBytes[61], lookupBytes[58]).intern());
                }
            } catch (Exception e) {
                this.owner.setLastState(6, StackTraces.toStackString(e));
                Log.e(decodeText(53, lookupBytes[4] - 1, lookupBytes[4]).intern(), decodeText(59, lookupBytes[53], lookupBytes[63]).intern(), e);
            }
            return null;
        }

        /**
         * Runs on the main thread after runUpdate returns, so each task sends exactly one
         * onUpdateStatus.
         */
        protected void finishUpdate(Void v) {
            this.owner.broadcastLastState();
            super.onPostExecute(v);
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return runUpdate(objArr);
        }

        @Override
        protected void onPostExecute(Object v) {
            finishUpdate((Void) v);
        }

        // Rebuilds a string from the encoded byte table
        private static String decodeText(int indexSeed, int charSeed, int lengthSeed) {
            int pos = 0;
            int value = charSeed + 82;
            int index = indexSeed + 4;
            byte[] data = lookupBytes;
            int length = 33 - lengthSeed;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = value + index + 7;
                index++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0);
                }
                value = value + data[index] + 7;
                index++;
            }
        }
    }

    public UpdateEventRelay() {
        this.callbacks = new RemoteCallbackList<>();
    }

    /**
     * A null callback is ignored here and in unregisterCallback.
     */
    public void registerCallback(IUpdateRemoteServiceCallback cb) {
        if (cb != null) {
            this.callbacks.register(cb);
        }
    }

    public void unregisterCallback(IUpdateRemoteServiceCallback cb) {
        if (cb != null) {
            this.callbacks.unregister(cb);
        }
    }

    public void startUpdate(String path) {
        // Stored before the start message so that describeServer can name it. startUpdate(null)
        // instead shows describeServer's fixed text.
        this.updateServerUrl = path;
        // Each update starts as a new one: not cancelled, and with the first status and message.
        this.cancelled = false;
        this.lastStatus = 2;
        this.lastMessage = "";
        broadcastMessage(decodeText(lookupBytes[0] + 1, -lookupBytes[61], -lookupBytes[4]) + describeServer());
        this.updateTask = new UpdateTask();
        this.updateTask.execute(new Object[]{path, this});
    }

    /**
     * Only sets the flag and sends a message; the task itself keeps running. The engine learns of
     * the cancel when onUpdateEvent next returns true.
     */
    public void cancelUpdate() {
        Log.i(decodeText(lookupBytes[66], lookupBytes[36], lookupBytes[80] - 1), decodeText(lookupBytes[0] + 1, lookupBytes[80], lookupBytes[6]));
        broadcastMessage(decodeText(lookupBytes[0] + 1, lookupBytes[80], lookupBytes[6]));
        this.cancelled = true;
    }

    /**
     * Synchronized because RemoteCallbackList allows only one broadcast at a time: a second
     * beginBroadcast before finishBroadcast throws IllegalStateException. A RemoteException from
     * one client is ignored so the rest still receive the message.
     */
    private synchronized void broadcastMessage(String message) {
        int N = this.callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                this.callbacks.getBroadcastItem(i).onUpdateMessage(message);
            } catch (RemoteException e) {
            }
        }
        this.callbacks.finishBroadcast();
    }

    /**
     * Uses the same locking and per-client error handling as broadcastMessage.
     */
    private synchronized void broadcastStatus(int status, String message) {
        int N = this.callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                this.callbacks.getBroadcastItem(i).onUpdateStatus(status, message);
            } catch (RemoteException e) {
            }
        }
        this.callbacks.finishBroadcast();
    }

    private String describeServer() {
        return TextUtils.isEmpty(this.updateServerUrl) ? decodeText(lookupBytes[23], lookupBytes[92], 53) : this.updateServerUrl;
    }

    /**
     * Package-private so that UpdateTask.finishUpdate can call it through owner.
     */
    void broadcastLastState() {
        broadcastStatus(this.lastStatus, this.lastMessage + decodeText(101, lookupBytes[14], lookupBytes[14] | 96) + describeServer());
    }

    // Status 6 is kept once set
    private void setLastState(int status, String errorMessage) {
        if (this.lastStatus != 6) {
            this.lastStatus = status;
        }
        this.lastMessage = errorMessage;
    }

    /**
     * Sets a status with an empty message, dropping any earlier text.
     */
    private void setStatusCode(int status) {
        setLastState(status, "");
    }

    @Override
    public boolean onUpdateEvent(int statusCode, int statusSubcode) {
        String message = decodeText(lookupBytes[7], lookupBytes[92], statusSeed - 5) + Integer.toString(statusCode) + decodeText(-lookupBytes[130], lookupBytes[71], 22) + Integer.toString(statusSubcode) + decodeText(-lookupBytes[53], lookupBytes[7], lookupBytes[6]);
        Log.i(decodeText(lookupBytes[66], lookupBytes[36], lookupBytes[80] - 1), message);
        broadcastMessage(message);
        switch (statusCode) {
            case 1:
                URL updateServerUrl = this.updater.getUpdateServer();
                if (updateServerUrl != null) {
                    this.updateServerUrl = updateServerUrl.toExternalForm();
                    String message2 = decodeText(lookupBytes[98], lookupBytes[21], 23) + this.updateServerUrl;
                    broadcastMessage(message2);
                    Log.i(decodeText(lookupBytes[66], lookupBytes[36], lookupBytes[80] - 1), message2);
                    break;
                }
                break;
            case 3:
                switch (statusSubcode) {
                    case 0:
                        setStatusCode(0);
                        break;
                    case 6:
                        setStatusCode(6);
                        break;
                    default:
                        setLastState(2, decodeText(lookupBytes[0] + 1, 21, statusSeed | 8) + Integer.toString(statusCode) + decodeText(-lookupBytes[130], -lookupBytes[63], 100) + Integer.toString(statusSubcode));
                        break;
                }
                break;
            case 4:
                switch (statusSubcode) {
                    case 0:
                        setStatusCode(0);
                        break;
                    case 1:
                        setStatusCode(1);
                        break;
                    case 2:
                        setStatusCode(2);
                        break;
                    case 3:
                        setStatusCode(3);
                        break;
                    case 4:
                        setStatusCode(4);
                        break;
                    case 5:
                        setStatusCode(5);
                        break;
                    case 6:
                        setLastState(2, decodeText(45, lookupBytes[127], 120));
                        break;
                    default:
                        setLastState(2, decodeText(lookupBytes[0] + 1, 21, statusSeed | 8) + Integer.toString(statusCode) + decodeText(-lookupBytes[130], -lookupBytes[63], 100) + Integer.toString(statusSubcode));
                        break;
                }
        }
        // Returns true once cancelUpdate has run since the last startUpdate.
        return this.cancelled;
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeText(int charSeed, int lengthSeed, int indexSeed) {
        byte[] data = lookupBytes;
        int value = 111 - charSeed;
        int index = indexSeed + 4;
        int pos = 0;
        int length = lengthSeed + 1;
        byte[] out = new byte[length];
        if (data == null) {
            value = index + -length;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            index++;
            value += -data[index];
        }
    }

}
