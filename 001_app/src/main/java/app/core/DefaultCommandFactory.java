/*
 * createCommand hands every action straight to the subclass's resolveCommand, so each channel
 * decides the mapping from type to command; createPhotoCommand gives subclasses one way to build a
 * PhotoCommand with a chosen photo count.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;

/**
 * Maps an action's type to its command (resolveCommand, per channel).
 */
public abstract class DefaultCommandFactory extends CommandFactory {
    protected abstract Command resolveCommand(ActionInfo actionInfo, SyncListener syncListener);

    @Override
    public Command createCommand(ActionInfo actionInfo, SyncListener syncListener) {
        return resolveCommand(actionInfo, syncListener);
    }

    protected Command createPhotoCommand(SyncListener syncListener, int photoCount) {
        return new PhotoCommand(syncListener, photoCount);
    }
}
