/*
 * Main-menu button for call and SMS status, shown only on devices with telephony. A press forwards
 * a click on item 0 to the owning menu.
 */
package app.core;

import com.evvania.R;
import com.evvania.menu.KisMenuButton;

final class CallSmsStatusMenuButton
        extends KisMenuButton
{
    public CallSmsStatusMenuButton(MainMenuFragment gq)
    {
        super(gq, R.string.kis_menu_call_sms_status, R.drawable.ic_menu_calls, KisMenuButton.ButtonId.CALL_SMS_STATUS_MENU_BUTTON);
    }

    @Override
    public void performAction()
    {
        getMenu().onItemClick(0);
    }

    @Override
    public boolean isVisible()
    {
        return DeviceFeatures.hasTelephony();
    }
}
