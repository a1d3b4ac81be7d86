/*
 * Remote alarm command that plays a sound, and it is enabled only when the network pulse option is
 * set. Every instance shares one sound player and one running flag, so stopAlarmIfRunning can stop
 * whichever alarm is playing.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlarmCommand extends ConnectionAwareCommand {
    private static final SoundAlarm alarmSound = new SoundAlarm(R.raw.alarm_notification);
    static AtomicBoolean isRunning = new AtomicBoolean();

    public AlarmCommand(SyncListener session) {
        super(AntiThiefCommandType.Alarm, session);
    }

    public static void stopAlarmIfRunning() {
        if (isRunning.get()) {
            alarmSound.stop();
        }
    }

    @Override
    protected void execute() {
        startAlarmSequence();
    }

    @Override
    public boolean isEnabled() {
        return OptionRegistry.getNetOptions().getPulseOptions();
    }

    @Override
    protected AtomicBoolean getRunningFlag() {
        return isRunning;
    }

    private void startAlarmSequence() {
        // Each start installs a new callback on the shared player, so outcomes reach the most
        // recently started command.
        ResultCallback callback = new AlarmCallbacks(this);
        alarmSound.setCallback(callback);
        // The repeat period is 60000 ms on API level 10 or lower and 300000 ms above that; for
        // example, level 9 gives 60000.
        int i = Utils.getApiLevel(KMSApplication.appContext) <= 10 ? 60000 : 300000;
        alarmSound.setRepeatMs(i);
        alarmSound.start();
    }
}
