package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.telephony.SmsManager;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import com.evvania.ScreenApp;

/**
 * The alarm command by SMS, as the command queue runs it: the alarm sound starts, at full volume
 * with the ringer on, and the sender is told the alarm sounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class, shadows = AlarmCommandTest.LoadingSoundPool.class)
public class AlarmCommandTest {

    /** A sound pool whose sounds finish loading at once, as a device's do shortly after load. */
    @Implements(SoundPool.class)
    public static class LoadingSoundPool extends ShadowSoundPool {
        /** The pool the alarm loaded its sound into last. */
        static volatile LoadingSoundPool last;

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            last = this;
            int id = super.load(context, resId, priority);
            notifyResourceLoaded(resId, true);
            return id;
        }
    }

    private Object alarmSwitch;

    /** The options are static: the alarm switch is put back as it was. */
    @Before
    public void keepSwitch() {
        alarmSwitch = OptionRegistry.getNetOptions().getValue(13);
    }

    @After
    public void restoreSwitch() {
        TypedSettings options = OptionRegistry.getNetOptions();
        options.setValue(13, alarmSwitch);
        options.saveAll();
    }

    @Test
    public void theAlarmPlaysAtFullVolume() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The alarm switch, as AntiThiefComponent.setAlarmEnabled stores it.
        TypedSettings options = OptionRegistry.getNetOptions();
        options.setOption20(true);
        options.saveAll();

        SmsLockCommandTest.useSim();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        LocateWipeCommandTest.run(AntiThiefCommandType.Alarm);

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        for (int i = 0; i < 600 && (audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != max
                || audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL
                || shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null); i++) {
            Thread.sleep(50);
        }
        AlarmCommand.stopAlarmIfRunning();
        // The alarm's thread ends a replay step after the stop: waited for, so it runs into no other test.
        for (int i = 0; i < 600 && AlarmCommand.isRunning.get(); i++) {
            Thread.sleep(50);
        }
        assertTrue(LoadingSoundPool.last.wasResourcePlayed(R.raw.alarm_notification));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(app.getString(R.string.str_sms_alarm_sms_text),
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}
