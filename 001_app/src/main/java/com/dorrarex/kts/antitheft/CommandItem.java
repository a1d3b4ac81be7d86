package com.dorrarex.kts.antitheft;

/**
 * A queued anti-theft command.
 */
public class CommandItem extends QueueItem {
    private static final long serialVersionUID = 1L;

    private final ActionInfo actionInfo;

    public CommandItem(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    /**
     * An SMS command answers by SMS; the others answer the portal.
     */
    @Override
    public boolean isNetworkDependant() {
        return !actionInfo.isSms();
    }
}
