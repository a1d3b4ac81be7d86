/*
 * Walks every installed application on the device and asks the shared categorizer for each
 * package's category, discarding the returned value. An IOException for one package is printed and
 * the loop moves on to the next package.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norsavia.appcategorizer.AppCategorizer;
import com.norsavia.appcontrol.impl.AppControlImpl;

import java.io.IOException;
import java.util.List;

public class AppCategoryTask implements Runnable {
    final AppControlImpl appControl;

    public AppCategoryTask( AppControlImpl appControlImpl ) {
        appControl = appControlImpl;
    }

    @Override
    public void run() {
        PackageManager pm = AppControlImpl.getContext(appControl).getPackageManager();
        // Flags 0 requests the default ApplicationInfo fields, which is enough because only
        // packageName is read below.
        List<ApplicationInfo> packages = pm.getInstalledApplications( 0 );
        AppCategorizer appCategorizer = AppCategorizer.getInstance();

        for ( ApplicationInfo packageInfo: packages ) {
            try {
                // keeps the IOException handler reachable for the compiler
                if ( false ) {
                    throw (IOException) null;
                }
                appCategorizer.getCategory( packageInfo.packageName );
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }
}
