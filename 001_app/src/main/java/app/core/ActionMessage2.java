package app.core;

/**
 * The portal answer of a command that only reports it was done, under the command's own name.
 */
public class ActionMessage2 extends CommandResponse {
    private final String actionName;

    public ActionMessage2(int commandId, String uniqueId, String actionName) {
        super(commandId, uniqueId);
        this.actionName = actionName;
    }

    @Override
    protected String getActionName() {
        return actionName;
    }
}
