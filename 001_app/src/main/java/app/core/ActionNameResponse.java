/*
 * A command response whose action name is read from the owning response factory's action info each
 * time it is needed, rather than being stored.
 */
package app.core;

class ActionNameResponse extends CommandResponse {
    final ResponseFactory owner;

    @Override
    protected String getActionName() {
        return this.owner.actionInfo.getActionName().toString();
    }

    ActionNameResponse(ResponseFactory responseFactory, int commandId, String uniqueId) {
        super(commandId, uniqueId);
        this.owner = responseFactory;
    }
}
