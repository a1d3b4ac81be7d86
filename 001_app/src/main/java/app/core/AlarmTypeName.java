/*
 * Command response whose action name is always the Alarm command type; the id and text go to the
 * base response unchanged.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

public class AlarmTypeName extends CommandResponse {
    public AlarmTypeName(int id, String str) {
        super(id, str);
    }

    @Override
    protected String getActionName() {
        return AntiThiefCommandType.Alarm.toString();
    }
}
