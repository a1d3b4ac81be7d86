package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a message, then shuts the app down after a delay. Subclasses supply only the message text.
 */
public abstract class ApplicationTerminator
{
    public void showMessageAndExit(Context context)
    {
        // Duration 1 is Toast.LENGTH_LONG. The 4 s wait in the thread lets the toast appear before
        // the process ends.
        Toast toast = Toast.makeText(context, getMessage(), 1);
        toast.show();
        Thread thread = new DelayedShutdownThread(this, context);
        thread.start();
    }

    /**
     * Steps run in order before System.exit(-1), because nothing placed after the exit call would
     * run.
     */
    void terminate(Context context)
    {
        cleanupAppState();
        wipeData();
        DeviceAdminHelper.removeDeviceAdmin(context);
        disableComponents(context);
        System.exit(-1);
    }

    private void cleanupAppState()
    {
        KMSApplication kmsapplication;
        kmsapplication = KMSApplication.getInstance();
        if(kmsapplication == null)
            return;
        ModuleManager modulemanager = kmsapplication.getModuleManager();
        if(modulemanager != null)
            modulemanager.disableAllModules();
        AppRoot.reset();
        kmsapplication.shutdown();
    }

    private void wipeData()
    {
        // Without a listener nothing is called. Otherwise cancel gets every index from 0 to
        // AlarmsWrappers.getCount() - 1.
        AlarmSchedulerBase listener = KMSApplication.alarmScheduler;
        if(listener == null)
            return;
        for(int i = 0; i < AlarmsWrappers.getCount(); i++)
            listener.cancel(i);
    }

    private void disableComponents(Context context)
    {
        PackageManager packagemanager = context.getPackageManager();
        List<ComponentName> list = new ArrayList<>();
        String packageName = context.getPackageName();
        PackageInfo packageinfo = null;
        try 
        {
            // Flags 6 are GET_RECEIVERS (2) | GET_SERVICES (4), matching the two arrays read
            // below. If the lookup fails, infos stays empty.
            packageinfo = packagemanager.getPackageInfo(context.getPackageName(), 6);
        } 
        catch(PackageManager.NameNotFoundException nameNotFoundException) { }
        List<ComponentInfo> infos = new ArrayList<>();
        if(packageinfo != null)
        {
            if(packageinfo.services != null)
                infos.addAll(Arrays.asList(packageinfo.services));
            if(packageinfo.receivers != null)
                infos.addAll(Arrays.asList(packageinfo.receivers));
        }
        for(ComponentInfo info : infos)
            list.add(new ComponentName(packageName, info.name));
        // All but the last component are disabled without killing the app
        for(int i = 0; i < -1 + list.size(); i++)
        {
            ComponentName componentname = list.get(i);
            // State 2 is COMPONENT_ENABLED_STATE_DISABLED. Flag 1 is DONT_KILL_APP.
            packagemanager.setComponentEnabledSetting(componentname, 2, 1);
        }

        // Requires at least one service or receiver; with an empty list, get(-1) throws. Flag 0 on
        // this last call lets the system kill the app.
        ComponentName lastComponent = list.get(-1 + list.size());
        packagemanager.setComponentEnabledSetting(lastComponent, 2, 0);
    }

    protected abstract String getMessage();
}
