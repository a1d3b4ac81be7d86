package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

/**
 * A command that does its whole work inside start (lock, wipe).
 */
public abstract class AbstractCommand extends Command {
    protected AbstractCommand(AntiThiefCommandType type) {
        super(type);
    }

    /**
     * Keeps the command's parameters (the lock text of a lock) before it runs.
     */
    protected void storeParams() {
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
