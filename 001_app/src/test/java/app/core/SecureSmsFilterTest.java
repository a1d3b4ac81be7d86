package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dorrarex.kts.gui.settings.panels.AntivirusDetailPanelTest;
import com.evvania.R;
import com.evvania.ScreenApp;

import com.norsavia.securesms.SecureSmsCallback;
import com.norsavia.securesms.SecureSmsFilterItem;
import com.norsavia.securesms.SecureSmsHandleResult;
import com.norsavia.securesms.SmsInfo;
import com.norsavia.shared.cellmon.SMSReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages from the numbers of the secure SMS list go to its callback, which can keep them out of
 * the inbox; other senders' messages are left alone. The list is kept across instances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureSmsFilterTest {
    private final List<SmsInfo> received = new ArrayList<>();
    private final SecureSmsCallback callback = new SecureSmsCallback() {
        @Override
        public SecureSmsHandleResult onSecureSms(SmsInfo smsInfo) {
            received.add(smsInfo);
            return SecureSmsHandleResult.Block;
        }
    };
    private Context context;

    @Before
    public void setUp() throws Exception {
        Field instance = CallLogMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    private void deliverSms() {
        new SMSReceiver().onReceive(context, CallLogMonitorTest.smsIntent());
    }

    @Test
    public void aListedSendersMessageGoesToTheCallbackAndIsBlocked() {
        SecureSmsFilter filter = new SecureSmsFilter(new StateFileStorage(context, 3), callback, context);
        assertTrue(filter.addItem(new SecureSmsFilterItem(CallLogMonitorTest.smsSender())));
        filter.enable();

        deliverSms();

        assertEquals(1, received.size());
        assertEquals("hellohello", received.get(0).getSmsBody());
        assertTrue(received.get(0).isArriving());
        BlockedCallEntry sms = CallLogMonitor.getInstance(context).getSmsEvents().next();
        assertTrue(sms.isAccepted());
        filter.disable();
    }

    @Test
    public void anUnlistedSendersMessageIsLeftAlone() {
        SecureSmsFilter filter = new SecureSmsFilter(new StateFileStorage(context, 3), callback, context);
        filter.addItem(new SecureSmsFilterItem("+15550100"));
        filter.enable();

        deliverSms();

        assertTrue(received.isEmpty());
        assertFalse(CallLogMonitor.getInstance(context).getSmsEvents().next().isAccepted());
        filter.disable();
    }

    /**
     * Data messages reach the handlers on each delivery (SMSReceiver → handleBinarySms); the filter
     * remembers its last three blocked ones, so a repeat of one of them is not handed on again.
     */
    @Test
    public void aRepeatOfOneOfTheLastThreeBlockedDataMessagesIsNotHandedOnAgain() {
        SecureSmsFilter filter = new SecureSmsFilter(new StateFileStorage(context, 3), callback, context);
        filter.addItem(new SecureSmsFilterItem("+15550100"));
        filter.enable();
        CallLogMonitor monitor = CallLogMonitor.getInstance(context);
        byte[] data = {1, 2};
        for (String body : new String[]{"a", "b", "c", "d"}) {
            monitor.handleBinarySms("+15550100", body, data);
        }

        monitor.handleBinarySms("+15550100", "d", data);
        monitor.handleBinarySms("+15550100", "c", data);

        assertEquals(4, received.size());
        filter.disable();
    }

    /** The SMS anti-phishing switch of the settings (menu 5) hands its state to the component, which keeps it. */
    @Test
    @Config(application = ScreenApp.class)
    public void theSettingsSwitchTurnsSmsAntiPhishingOff() throws Exception {
        CounterSettings options = OptionRegistry.getTimingOptions();
        boolean enabled = options.isEnabled();
        options.setEnabled(true);
        options.saveAll();
        try {
            ScreenApp.setRoot("settings", new SimpleEventBus());
            ScreenApp.setRoot("initialized", true);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            smsSwitch(AntivirusDetailPanelTest.open(activity, 5)).performClick();

            assertFalse(AppRoot.getSmsAntiPhishing().isActive());
            assertFalse(smsSwitch(AntivirusDetailPanelTest.open(activity, 5)).isChecked());
        } finally {
            options.setEnabled(enabled);
            options.saveAll();
            AppRoot.reset();
        }
    }

    private static CompoundButton smsSwitch(ListView rows) {
        return (CompoundButton) rows.getChildAt(1).findViewById(R.id.settings_item_switch);
    }

    @Test
    public void theListIsKeptAndCanBeEmptied() {
        SecureSmsFilter filter = new SecureSmsFilter(new StateFileStorage(context, 3), callback, context);
        filter.addItem(new SecureSmsFilterItem("+1 555 0100"));

        SecureSmsFilter again = new SecureSmsFilter(new StateFileStorage(context, 3), callback, context);
        assertEquals(1, again.getItemCount());
        assertFalse(again.addItem(new SecureSmsFilterItem("+15550100")));

        again.deleteAllSms();
        assertEquals(0, new SecureSmsFilter(new StateFileStorage(context, 3), callback, context).getItemCount());
    }
}
