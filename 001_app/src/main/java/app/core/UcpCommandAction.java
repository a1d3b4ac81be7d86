package app.core;

import com.dorrarex.components.ucp.PositionInfo;
import com.dorrarex.components.ucp.UcpCommandError;
import com.dorrarex.kts.antitheft.ucp.UcpAction;

/**
 * Reports the answers of a portal command to the portal client: a position, done (code 0), or an
 * error (status 4: the command is switched off).
 */
public class UcpCommandAction extends AntiThiefAction {
    protected final UcpCommandCompletionListener device;

    public UcpCommandAction(UcpAction action, UcpCommandCompletionListener device) {
        super(action);
        this.device = device;
    }

    @Override
    public void execute(CommandResult commandResult) {
        if (commandResult == null || device == null) {
            return;
        }
        String command = actionInfo.getActionId();
        if (commandResult instanceof DeviceLocationCommand) {
            DeviceLocationCommand position = (DeviceLocationCommand) commandResult;
            device.onPosition(command, position.getPositionInfo());
        } else if (commandResult.getCode() == 0) {
            device.onCommand(command);
        } else {
            device.onCommandError(command, commandResult.getCode() == 4 ? UcpCommandError.ErrorFeatureIsOff : UcpCommandError.UnknownError, "");
        }
    }
}
