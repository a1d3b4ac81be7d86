package com.dorrarex.kts.antitheft;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import java.io.Serializable;

/**
 * One anti-theft command to run: its type, the id it answers to and, for SMS commands, the phone
 * number the reply goes to. Kept in the command queue's file, so it is serializable. A new action
 * has not yet been answered; markAsOld clears that.
 */
public class ActionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final AntiThiefCommandType actionName;
    private final boolean sms;
    private String actionId;
    private String phone;
    private boolean isNew = true;

    public ActionInfo(AntiThiefCommandType actionName, boolean sms) {
        this.actionName = actionName;
        this.sms = sms;
    }

    public AntiThiefCommandType getActionName() {
        return actionName;
    }

    public boolean isSms() {
        return sms;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setOld() {
        isNew = false;
    }
}
