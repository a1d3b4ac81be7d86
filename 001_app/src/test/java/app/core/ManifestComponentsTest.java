/*
 * Checks that the manifest wires up the SDK's restart after boot: a boot-completed broadcast must
 * resolve to StartReceiver, and ComponentChecker must find the SDK service declared.
 */
package app.core;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.norsavia.StartReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Components that only work when the manifest declares them: the SDK's restart after boot (StartReceiver
 * starts SdkService only when ComponentChecker finds it declared).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestComponentsTest {

    /**
     * Asks the package manager for every receiver of the intent and returns true as soon as one's
     * class name equals the given class; it returns false when none match or when the list is
     * empty.
     */
    private static boolean resolvesTo(Application app, Intent intent, Class<?> receiver) {
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : found) {
            if (receiver.getName().equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootRestartsTheSdkService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(resolvesTo(app, new Intent(Intent.ACTION_BOOT_COMPLETED), StartReceiver.class));
        assertTrue(ComponentChecker.hasSdkService(app));
    }
}
