package com.dorrarex.kts.antitheft;

import app.core.CommandStateEvent;

/**
 * Anti-theft events posted on the app bus: portal account state, command switches and statuses.
 */
public enum AntiThiefBusEventType {
    AccountValidated,
    AccountNotValidated,
    AccountExpired,
    InvalidRegistrationData,
    AntiThiefEnabled,
    AtCommandStatusesChanged,
    CommandEnabled,
    CommandDisabled;

    public CommandStateEvent newEvent() {
        return new CommandStateEvent(this, null);
    }

    /**
     * An event about one command (CommandEnabled / CommandDisabled), the command as its payload.
     */
    public CommandStateEvent newEvent(KisAtCommandType commandType) {
        return new CommandStateEvent(this, commandType);
    }
}
