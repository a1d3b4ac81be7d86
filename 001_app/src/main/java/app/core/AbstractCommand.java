package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.ucp.UcpAction;

/**
 * A command that does its whole work inside start (lock, wipe).
 */
public abstract class AbstractCommand extends Command {
    protected AbstractCommand(AntiThiefCommandType type) {
        super(type);
    }

    /**
     * Keeps the text a portal command came with as the lock text (DeviceLockHelper.getLockMessage
     * shows it; DeviceLockHelper.setLock(false) clears it).
     */
    protected void storeParams() {
        ActionInfo actionInfo = getHandler().actionInfo;
        if (actionInfo instanceof UcpAction) {
            String params = ((UcpAction) actionInfo).getActionParams();
            if (!ShieldTextHelper.isBlank(params)) {
                synchronized (TypedSettings.class) {
                    TypedSettings netOptions = OptionRegistry.getNetOptions();
                    netOptions.setOption34(params);
                    netOptions.saveAll();
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
