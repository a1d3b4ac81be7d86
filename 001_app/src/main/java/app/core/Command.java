package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One run of an anti-theft command. CommandQueue gives it the action that delivers its answers
 * and the factory that builds them, then starts it. A command that is switched off answers status
 * 4; a command already running (its running flag is set) is not started twice.
 */
public abstract class Command {
    private final AntiThiefCommandType type;
    private AntiThiefAction handler;
    private ResultFactory resultFactory;

    protected Command(AntiThiefCommandType type) {
        this.type = type;
    }

    public void setHandler(AntiThiefAction handler) {
        this.handler = handler;
    }

    protected AntiThiefAction getHandler() {
        return handler;
    }

    public void setResultFactory(ResultFactory resultFactory) {
        this.resultFactory = resultFactory;
    }

    protected ResultFactory getResultFactory() {
        return resultFactory;
    }

    public abstract boolean isEnabled();

    protected abstract AtomicBoolean getRunningFlag();

    protected abstract void runCommand();

    protected boolean hasPermission() {
        return true;
    }

    public void start() {
        if (!isEnabled() || !hasPermission()) {
            sendStatus(4);
            onRejected();
            return;
        }
        if (getRunningFlag().compareAndSet(false, true)) {
            runCommand();
        } else {
            onRejected();
        }
    }

    /**
     * Called when the command answered without running.
     */
    protected void onRejected() {
    }

    /**
     * True when the command has nothing left to do once start returned; CommandQueue then drops
     * its item.
     */
    public abstract boolean isActive();

    void sendResult() {
        deliver(resultFactory.createResult());
    }

    void sendStatus(int status) {
        deliver(resultFactory.createStatusResult(status));
    }

    private void deliver(CommandResult result) {
        try {
            handler.execute(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
