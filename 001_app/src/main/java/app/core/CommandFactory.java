package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;

/**
 * Makes the command that runs an action; null when the action has none.
 */
public abstract class CommandFactory {
    public abstract Command createCommand(ActionInfo actionInfo, SyncListener syncListener);
}
