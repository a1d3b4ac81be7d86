/*
 * Turns a push command's action and unique id into a result for each outcome: plain, status,
 * location and photo. Every result carries the unique id taken from the CommandItem.
 */
package app.core;

import android.location.Location;
import android.util.Base64;

import com.dorrarex.kts.antitheft.CommandItem;

/**
 * Builds the answers of a command that came by the portal's push channel; UcpCommandAction
 * reports them to the portal client.
 */
public class CommandResultFactory extends CommandBase {
    private final String uniqueId;

    public CommandResultFactory(CommandItem commandItem) {
        super(commandItem.getActionInfo());
        this.uniqueId = commandItem.getUniqueId();
    }

    @Override
    public CommandResult createResult() {
        // A plain result is status 0 with the action name. createStatusResult passes its status
        // through instead, for example 4 when Command.start finds the command switched off.
        return new ActionMessage2(0, uniqueId, actionInfo.getActionName().toString());
    }

    @Override
    public CommandResult createStatusResult(int status) {
        return new ActionMessage2(status, uniqueId, actionInfo.getActionName().toString());
    }

    @Override
    public CommandResult createLocationResult(Location location) {
        return new DeviceLocationCommand(0, uniqueId, location);
    }

    @Override
    public CommandResult createPhotoResult(byte[] photo, int index) {
        // Base64 flag 0 is DEFAULT, which breaks the output into lines of 76 characters.
        return new PhotoCommandPayload(0, uniqueId, Base64.encodeToString(photo, 0), index);
    }
}
