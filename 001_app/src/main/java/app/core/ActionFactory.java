/*
 * Picks, for each incoming command item, the action, result builder and state factory that will
 * handle it, and returns them together as an ActionBundle. The choice follows the item's action
 * info. SMS commands get a message action. Otherwise, when the network sync option is on, commands
 * run through the command manager. In every other case a UCP action is built around the completion
 * listener held here. The first two branches share the same state factory type, and the UCP branch
 * uses a different one.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.ucp.MugshotUcpAction;
import com.dorrarex.kts.antitheft.ucp.UcpAction;
import com.evvania.kmsshared.KMSApplication;

public class ActionFactory {

    private CommandManager commandManager;

    private UcpCommandCompletionListener device;

    public ActionFactory(CommandManager manager, UcpCommandCompletionListener ucpCommandListener) {
        this.commandManager = manager;
        this.device = ucpCommandListener;
    }

    /**
     * Only UCP actions built by later createAction calls receive the new listener, because each
     * action is given the field's value at creation.
     */
    public void setDevice(UcpCommandCompletionListener callback) {
        this.device = callback;
    }

    public ActionBundle createAction(CommandItem commandItem) {
        AntiThiefAction action;
        CommandBase commandResult;
        CommandFactory commandState;
        ActionInfo actionInfo = commandItem.getActionInfo();

        if (actionInfo.isSms()) {
            action = new MessageAction(actionInfo);
            commandResult = new SmsCommandResponse(commandItem, KMSApplication.appContext);

            commandState = new ActionFactory2();
        } else if (OptionRegistry.getNetOptions().getSyncOptions()) {
            action = new RemoteCommandAction(commandManager, actionInfo);
            commandResult = new ResponseFactory(commandItem);

            commandState = new ActionFactory2();
        } else {
            // Photo requests must carry the mugshot subtype and all other UCP commands must be
            // UcpAction instances, or the casts throw ClassCastException.
            if (actionInfo.getActionName() == AntiThiefCommandType.GetPhotoFromDevice) {
                action = new PhotoUploadCommand((MugshotUcpAction) actionInfo, device);
            } else {
                action = new UcpCommandAction((UcpAction) actionInfo, device);
            }

            commandResult = new CommandResultFactory(commandItem);
            commandState = new ActionHandlerFactory();
        }


        return new ActionBundle(commandState, action, commandResult);
    }
}
