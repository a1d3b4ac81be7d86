package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import java.util.concurrent.atomic.AtomicBoolean;

public class BlockDeviceCommand extends AbstractCommand {

    /**
     * Per-instance flag, unlike the static flags of the alarm and location commands.
     */
    private AtomicBoolean runningFlag = new AtomicBoolean();

    public BlockDeviceCommand() {
        super(AntiThiefCommandType.BlockDevice);
    }

    @Override
    protected void runCommand() {
        // Parameters are stored before the lock is tried, so they are kept even when locking
        // fails.
        storeParams();
        if (DeviceLockHelper.lockDeviceNow()) {
            sendResult();
        } else {
            sendStatus(4);
        }

        // Cleared on both outcomes so the command can run again.
        getRunningFlag().set(false);
    }

    @Override
    public boolean isEnabled() {
        // The reader of the block switch (net option 8).
        return AppRoot.getAntiThiefSettings().isPhotoEnabled();
    }

    @Override
    protected AtomicBoolean getRunningFlag() {
        return runningFlag;
    }
}
