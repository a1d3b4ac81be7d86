/*
 * Bus event keyed by AntiThiefBusEventType, whose payload carries a KisAtCommandType for the
 * CommandEnabled and CommandDisabled types.
 */
package app.core;

import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.dorrarex.kts.antitheft.KisAtCommandType;

public final class CommandStateEvent extends KeyedSetting<Integer, AntiThiefBusEventType> {
    public CommandStateEvent(AntiThiefBusEventType type, Object payload) {
        // The integer key is always 0; only the event type and payload vary.
        super(0, type, payload);
    }

    /**
     * Both accessors require the event type, then cast the payload to KisAtCommandType.
     */
    public KisAtCommandType enabledCommand() {
        requireValue(AntiThiefBusEventType.CommandEnabled);
        return (KisAtCommandType) getPayload();
    }

    public KisAtCommandType disabledCommand() {
        requireValue(AntiThiefBusEventType.CommandDisabled);
        return (KisAtCommandType) getPayload();
    }
}
