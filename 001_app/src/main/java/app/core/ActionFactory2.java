/*
 * Maps an incoming remote action to the command object that carries it out, choosing by the
 * action's type.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.kmsshared.KMSApplication;

public class ActionFactory2 extends DefaultCommandFactory {
    @Override
    protected Command resolveCommand(ActionInfo actionInfo, SyncListener syncListener) {
        AntiThiefCommandType actionName = actionInfo.getActionName();
        // Both reset types share one wipe command, which is given the type so it can tell them
        // apart. Any type not listed returns null, so callers must handle a missing command.
        switch (actionName) {
            case BlockDevice:
                return new BlockDeviceCommand();
            case HardReset:
            case SoftReset:
                return new WipeDataCommand(actionName);
            case GetDeviceLocation:
                return new LocationCommand(KMSApplication.appContext, syncListener);
            case Alarm:
                return new AlarmCommand(syncListener);
            default:
                return null;
        }
    }
}
