package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

/**
 * Runs one remote command. A target that passes neither check is reported with code 85 and
 * dropped. An unsupported commandId is dropped without a report. Otherwise the type and arguments
 * go to the scheduler.
 */
public class AntiThiefCommandTask implements Runnable {
    final KMSApplication application;
    final String target;
    final String reportMessage;
    final int commandId;
    final AntiThiefCommandType commandType;
    final String commandArgs;

    public AntiThiefCommandTask(KMSApplication application, String target,
                                String reportMessage, int commandId, AntiThiefCommandType type, String commandArgs) {
        this.application = application;
        this.target = target;
        this.reportMessage = reportMessage;
        this.commandId = commandId;
        this.commandType = type;
        this.commandArgs = commandArgs;
    }

    @Override
    public void run() {
        if (!Utils.isValidTarget(target) && !Utils.isAllowedTarget(target)) {
            Reports.add(85, reportMessage);
            return;
        }
        if (!application.featureManager.getCommandHandler().isSupported(commandId))
            return;
        KMSApplication.getScheduler().submit(commandType, commandArgs);
    }
}
