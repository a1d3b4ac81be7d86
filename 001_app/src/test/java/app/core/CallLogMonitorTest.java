package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;
import com.evvania.kmsshared.Utils;
import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.shared.cellmon.SMSReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Incoming SMS and calls reach the call filter's handlers through the program's receiver and
 * monitor (SMSReceiver -> CallLogMonitor -> Verifier); a call a handler takes is hung up with the
 * ringer silenced for a moment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class CallLogMonitorTest {
    /** A GSM deliver PDU: "hellohello" from +27838890001. */
    private static final String PDU = "07917283010010F5040BC87238880900F10000993092516195800AE8329BFD4697D9EC37";

    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();
    private final List<TelephonyEvent> seen = new ArrayList<>();
    private boolean acceptAll;
    private final Verifier handler = new Verifier() {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean accepts(TelephonyEvent event) {
            seen.add(event);
            if (acceptAll) {
                event.setAccepted(true);
            }
            return acceptAll;
        }
    };
    private Context context;
    private Object monitor;

    @Before
    public void setUp() throws Exception {
        Field instance = CallLogMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        monitor = instance.get(null);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        CallLogMonitor.getInstance(context).addHandler(handler);
    }

    @After
    public void tearDown() {
        CallLogMonitor.getInstance(context).removeHandler(handler);
        // The monitor is one per process: the next class finds it as it was, not bound to this test's application.
        ReflectionHelpers.setStaticField(CallLogMonitor.class, "instance", monitor);
    }

    private static byte[] pdu() {
        byte[] bytes = new byte[PDU.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The SMS_RECEIVED broadcast of the PDU's message, as the system hands it to SMSReceiver. */
    static Intent smsIntent() {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        Bundle extras = new Bundle();
        extras.putSerializable("pdus", new Object[]{pdu()});
        extras.putString("format", SmsMessage.FORMAT_3GPP);
        intent.putExtras(extras);
        return intent;
    }

    /** The number the PDU's message comes from. */
    static String smsSender() {
        return SmsMessage.createFromPdu(pdu(), SmsMessage.FORMAT_3GPP).getOriginatingAddress();
    }

    @Test
    public void incomingSmsReachesTheHandlersOnce() {
        new SMSReceiver().onReceive(context, smsIntent());

        assertEquals(1, seen.size());
        BlockedCallEntry sms = (BlockedCallEntry) seen.get(0);
        assertEquals(CallFilterEventOrigin.SMSBroadcastReceiver, sms.getOrigin());
        assertEquals(0, sms.type);
        assertEquals(smsSender(), sms.number);
        assertEquals("hellohello", sms.number2);

        // The same message delivered again is answered from the recent messages.
        new SMSReceiver().onReceive(context, smsIntent());
        assertEquals(1, seen.size());
    }

    /** The telecom service, which counts the calls it is asked to hang up. */
    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Test
    @Config(shadows = EndingTelecom.class)
    public void aCallTheFilterTakesIsEndedWithTheRingerSilenced() {
        acceptAll = true;
        EndingTelecom.ended = 0;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
        ShadowLooper.idleMainLooper();

        CallLogBlocker call = (CallLogBlocker) seen.get(seen.size() - 1);
        assertEquals("+15550100", call.number);
        assertEquals(0, call.pendingAction);
        assertTrue(call.isAccepted());
        assertEquals(1, EndingTelecom.ended);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));

        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));
    }

    @Test
    public void aCallNoHandlerTakesRingsOn() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
        ShadowLooper.idleMainLooper();

        CallLogBlocker call = (CallLogBlocker) seen.get(seen.size() - 1);
        assertFalse(call.isAccepted());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));
    }

    /**
     * The SMS command filter, ahead of the other handlers, takes only a command word with the code's
     * hash: a missing hash or an unknown word goes on to the filter's handlers.
     */
    @Test
    public void anSmsThatIsNoCommandGoesOnToTheFilter() {
        SmsCommandParser parser = new SmsCommandParser();
        CallLogMonitor monitor = CallLogMonitor.getInstance(context);
        monitor.addHandler(parser);
        try {
            String hash = Utils.formatBytes(Base64.decode(Utils.getPasswordHash("4711"), 0)).substring(0, 32);
            for (String text : new String[]{"block:", "lock:" + hash}) {
                assertFalse(text, monitor.handleSms("+15550199", text, 1));
            }
            assertEquals(2, seen.size());
            assertTrue(monitor.handleSms("+15550199", "BLOCK:" + hash, 1));
            assertEquals(2, seen.size());
        } finally {
            monitor.removeHandler(parser);
        }
    }
}
