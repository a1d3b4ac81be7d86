/*
 * Base class for result factories. It holds the ActionInfo for which they create results.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;

public abstract class CommandBase implements ResultFactory {
    protected ActionInfo actionInfo;

    protected CommandBase(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }
}
