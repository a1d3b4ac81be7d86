package com.dorrarex.kts.antitheft.ucp;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

/**
 * A command received from the portal's push channel; the id is the portal's command id.
 */
public class UcpAction extends ActionInfo {
    private static final long serialVersionUID = 1L;

    private String actionParams;

    public UcpAction(String commandId, AntiThiefCommandType type) {
        super(type, false);
        setActionId(commandId);
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }
}
