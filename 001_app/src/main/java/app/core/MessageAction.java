/*
 * Action that treats its result as MessageData and sends the title and body through Utils.sendSms.
 * A null result does nothing, and a result of any other type fails the cast.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.evvania.kmsshared.Utils;

public class MessageAction extends AntiThiefAction {
    public MessageAction(ActionInfo actionInfo) {
        super(actionInfo);
    }

    @Override
    public void execute(CommandResult commandResult) {
        if (commandResult != null) {
            MessageData messageData = (MessageData) commandResult;
            Utils.sendSms(messageData.getTitle(), messageData.getBody(), true);
        }
    }
}
