/*
 * Turns remote report callbacks into anti-theft actions run by the application's AntiThiefManager.
 * Each callback maps to one command type (reset, alarm, location or mugshot) and does nothing
 * unless the manager exists and has started. Each callback remembers the last identifier it
 * forwarded, so an immediate repeat with the same string is dropped, while a different string
 * replaces it.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.ucp.MugshotUcpAction;
import com.dorrarex.kts.antitheft.ucp.UcpAction;
import com.evvania.kmsshared.KMSApplication;

public class UcpCommandForwarder implements ReportListener {
    private String lastAlarmMessage;
    private String lastLocateTarget;
    private String lastMugshotPath;
    private String lastResetTarget;

    @Override
    public void onToggle(String str, boolean hardReset) {
        AntiThiefManager manager = KMSApplication.getAntiThiefManager();
        // Calls made before the manager starts are dropped without being recorded, so a later
        // repeat still goes through.
        if (manager != null && manager.isStarted()) {
            // The first argument is the duplicate key and must be non-null, because equals is
            // called on it.
            if (str.equals(this.lastResetTarget)) {
                return;
            }
            this.lastResetTarget = str;
            // hardReset selects HardReset, otherwise SoftReset; the key is stored before the
            // command runs.
            manager.executeCommand(new UcpAction(str, hardReset ? AntiThiefCommandType.HardReset : AntiThiefCommandType.SoftReset));
        }
    }

    @Override
    public void onInfo(String str, String params) {
        AntiThiefManager manager = KMSApplication.getAntiThiefManager();
        if (manager != null && manager.isStarted()) {
            if (str.equals(this.lastAlarmMessage)) {
                return;
            }
            this.lastAlarmMessage = str;
            UcpAction ucpAction = new UcpAction(str, AntiThiefCommandType.Alarm);
            // The params string is attached unchanged so the alarm command can read it.
            ucpAction.setActionParams(params);
            manager.executeCommand(ucpAction);
        }
    }

    @Override
    public void onWarning(String str, String params) {
        AntiThiefManager manager = KMSApplication.getAntiThiefManager();
        if (manager != null && manager.isStarted()) {
            if (str.equals(this.lastLocateTarget)) {
                return;
            }
            this.lastLocateTarget = str;
            // Location requests have their own key, so an alarm and a locate with the same
            // identifier are both forwarded.
            UcpAction ucpAction = new UcpAction(str, AntiThiefCommandType.GetDeviceLocation);
            ucpAction.setActionParams(params);
            manager.executeCommand(ucpAction);
        }
    }

    @Override
    public void onReport(String str, String params, int i, String message, String arg4, String arg5, String arg6) {
        AntiThiefManager manager = KMSApplication.getAntiThiefManager();
        if (manager != null && manager.isStarted()) {
            if (str.equals(this.lastMugshotPath)) {
                return;
            }
            this.lastMugshotPath = str;
            // The message text is split into the head and tail the mugshot action takes; the int
            // and the three trailing strings pass through unchanged.
            SmsMessageParts parse = SmsMessageParts.parse(message);
            MugshotUcpAction mugshotUcpAction = new MugshotUcpAction(str, i, parse.getTail(), parse.getHead(), arg4, arg5, arg6);
            mugshotUcpAction.setActionParams(params);
            manager.executeCommand(mugshotUcpAction);
        }
    }
}
