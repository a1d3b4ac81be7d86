package app.core;

import com.dorrarex.kts.antitheft.ucp.MugshotUcpAction;

/**
 * Answers the portal's photo command: the portal is told the command is done once all the asked
 * pictures were taken.
 */
public class PhotoUploadCommand extends UcpCommandAction {
    private final int photoCount;
    private int photosTaken;

    public PhotoUploadCommand(MugshotUcpAction action, UcpCommandCompletionListener device) {
        super(action, device);
        this.photoCount = action.getPhotoCount();
    }

    @Override
    public void execute(CommandResult commandResult) {
        if (commandResult instanceof PhotoCommandPayload) {
            photosTaken++;
            if (photosTaken >= photoCount && device != null) {
                device.onCommand(actionInfo.getActionId());
            }
            return;
        }
        super.execute(commandResult);
    }
}
