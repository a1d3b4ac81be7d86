/*
 * Builds an SmsCommandResponse for a command of a given type sent from +15550100, then reads the
 * MessageData that each result method returns. The title carries the sender's number and the body
 * the reply text. The expected texts are looked up from the app's string resources, so the tests
 * compare against exactly the strings the reply uses.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SMS replies to the commands: to the sender's number, with the text the outcome gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsCommandResponseTest {
    /**
     * Robolectric's application, used both to build the responses and to look up the expected
     * strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SmsCommandResponse responseTo(AntiThiefCommandType type) {
        // The action id is the type's name; the phone is where the reply goes, and the tests read
        // it back as the title.
        ActionInfo action = new ActionInfo(type, true);
        action.setPhone("+15550100");
        action.setActionId(type.toString());
        return new SmsCommandResponse(new CommandItem(action), context);
    }

    @Test
    public void locateRepliesWithThePosition() {
        Location location = new Location("gps");
        location.setLatitude(55.75);
        location.setLongitude(37.62);

        // 55.75 and 37.62 are checked only as substrings, so the body may place other text around
        // them.
        MessageData reply = (MessageData) responseTo(AntiThiefCommandType.GetDeviceLocation).createLocationResult(location);

        assertEquals("+15550100", reply.getTitle());
        assertTrue(reply.getBody(), reply.getBody().contains("55.75") && reply.getBody().contains("37.62"));
    }

    @Test
    public void aSwitchedOffCommandRepliesWithItsOwnText() {
        // Status 4 gives each command its switched-off text: the block text for BlockDevice and
        // the wipe text for SoftReset. Status 8 on a location command gives the no-coordinates
        // text.
        assertEquals(context.getString(R.string.str_sms_block_is_disabled_sms_text),
                ((MessageData) responseTo(AntiThiefCommandType.BlockDevice).createStatusResult(4)).getBody());
        assertEquals(context.getString(R.string.str_data_wipe_is_disabled_text),
                ((MessageData) responseTo(AntiThiefCommandType.SoftReset).createStatusResult(4)).getBody());
        assertEquals(context.getString(R.string.str_sms_find_no_coords),
                ((MessageData) responseTo(AntiThiefCommandType.GetDeviceLocation).createStatusResult(8)).getBody());
    }

    @Test
    public void aDoneCommandRepliesWithItsResultText() {
        assertEquals(context.getString(R.string.str_sms_block_sms_text),
                ((MessageData) responseTo(AntiThiefCommandType.BlockDevice).createResult()).getBody());
        assertEquals(context.getString(R.string.str_data_wiped_sms_reply),
                ((MessageData) responseTo(AntiThiefCommandType.HardReset).createResult()).getBody());
    }

    /**
     * Status 5 has no reply text; any RuntimeException, including a subclass, makes this test
     * pass.
     */
    @Test(expected = RuntimeException.class)
    public void anUnknownStatusHasNoReply() {
        responseTo(AntiThiefCommandType.BlockDevice).createStatusResult(5);
    }
}
