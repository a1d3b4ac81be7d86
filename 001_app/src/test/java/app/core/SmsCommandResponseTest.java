package app.core;

import android.app.Application;
import android.content.Context;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SMS replies to the commands: no reply for an unknown status (the replies of done and
 * switched-off commands, and locate's position, are sent in SmsLockCommandTest and
 * LocateWipeCommandTest, through the command queue as the program runs them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsCommandResponseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SmsCommandResponse responseTo(AntiThiefCommandType type) {
        ActionInfo action = new ActionInfo(type, true);
        action.setPhone("+15550100");
        action.setActionId(type.toString());
        return new SmsCommandResponse(new CommandItem(action), context);
    }

    @Test(expected = RuntimeException.class)
    public void anUnknownStatusHasNoReply() {
        responseTo(AntiThiefCommandType.BlockDevice).createStatusResult(5);
    }
}
