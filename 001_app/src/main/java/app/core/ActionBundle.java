/*
 * Carries the three objects ActionFactory.createAction picks for one command item: the action to
 * run, the state factory and the result factory, all fixed at construction.
 */
package app.core;

public class ActionBundle {
    private final CommandFactory state;
    private final AntiThiefAction action;
    private final ResultFactory notifier;

    public ActionBundle(CommandFactory factory, AntiThiefAction antiThiefAction, ResultFactory result) {
        state = factory;
        action = antiThiefAction;
        notifier = result;
    }

    public CommandFactory getState() {
        return state;
    }

    public ResultFactory getNotifier() {
        return notifier;
    }

    public AntiThiefAction getAction() {
        return action;
    }
}
