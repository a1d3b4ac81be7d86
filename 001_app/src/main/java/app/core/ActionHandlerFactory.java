/*
 * Picks the concrete Command for an incoming action by its command type, handing the sync listener
 * to commands that report progress; unsupported types return null.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.ucp.MugshotUcpAction;
import com.evvania.kmsshared.KMSApplication;

public class ActionHandlerFactory extends DefaultCommandFactory {
    @Override
    protected Command resolveCommand(ActionInfo actionInfo, SyncListener syncListener) {
        AntiThiefCommandType actionName = actionInfo.getActionName();
        // Block and alarm share AlarmCommand, and both resets share WipeDataCommand, which
        // receives the type to tell them apart.
        switch (actionName) {
            case BlockDevice:
            case Alarm:
                return new AlarmCommand(syncListener);
            case SoftReset:
            case HardReset:
                return new WipeDataCommand(actionName);
            case GetDeviceLocation:
                return new LocationCommand(KMSApplication.appContext, syncListener);
            case GetPhotoFromDevice:
                // The cast requires a photo request to be a MugshotUcpAction, and its photo count
                // is passed to the command.
                return createPhotoCommand(syncListener, ((MugshotUcpAction) actionInfo).getPhotoCount());
            default:
                return null;
        }
    }
}
