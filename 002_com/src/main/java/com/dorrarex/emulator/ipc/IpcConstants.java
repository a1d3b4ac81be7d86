package com.dorrarex.emulator.ipc;

/**
 * Action and extra names all start with IPC_PERMISSION, which is also the permission string
 * itself.
 */
public class IpcConstants {

    // permission to broadcast receivers ipc
    public static final String IPC_PERMISSION = "com.dorrarex.emulator.ipc";

    // action for receiver registration.
    public static final String ACTION_RECEIVER_REGISTERED =
            IPC_PERMISSION + ".ACTION_RECEIVER_REGISTERED";

    // extra in {@link #ACTION_RECEIVER_REGISTERED} action for receiver.
    public static final String EXTRA_BROADCAST_RECEIVER =
            IPC_PERMISSION + ".EXTRA_BROADCAST_RECEIVER";

    // extra in {@link #ACTION_RECEIVER_REGISTERED} action for intent filter.
    public static final String EXTRA_INTENT_FILTER =
            IPC_PERMISSION + ".EXTRA_INTENT_FILTER";

    // action when homescreen will launch.
    public static final String ACTION_HOME_ACTIVITY_LAUNCHED =
            IPC_PERMISSION + ".ACTION_HOME_ACTIVITY_LAUNCHED";

    // action when main activity are finished it's work.
    public static final String ACTION_MAIN_UI_FINISHED =
            IPC_PERMISSION + ".ACTION_MAIN_UI_FINISHED";

}
