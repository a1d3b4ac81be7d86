/*
 * Base class for remote actions, each built around one ActionInfo. Subclasses implement execute.
 * By default an action reports itself as not runnable and not repeatable, and prepare does
 * nothing. The new or old state lives in the shared ActionInfo, so calling markAsOld changes what
 * isNewAction reports afterwards.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;

public abstract class AntiThiefAction {
    protected ActionInfo actionInfo;

    public abstract void execute(CommandResult commandResult) throws ConnectionProblemException, WrongSynchDataException;

    public boolean canRun() {
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }

    public void prepare() throws ConnectionProblemException {
    }

    protected AntiThiefAction(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public void markAsOld() {
        this.actionInfo.setOld();
    }

    public boolean isNewAction() {
        return this.actionInfo.isNew();
    }
}
