package com.dorrarex.components.rootdetector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RootDetectorImplTest {

    @Test
    public void cleanDeviceIsNotRootedAndTestKeysAre() {
        ShadowBuild.setTags("release-keys");
        assertFalse(RootDetectorImpl.isRoot());

        ShadowBuild.setTags("dev,test-keys");
        assertTrue(RootDetectorImpl.isRoot());
    }

    @Test
    public void theSuperSuPackageCountsOnlyWithTheSuBinary() {
        // As the app calls it (RootDetector2 prefers the Context form); no /system/xbin/su here.
        ShadowBuild.setTags("release-keys");
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo superSu = new PackageInfo();
        superSu.packageName = "eu.chainfire.supersu";
        shadowOf(context.getPackageManager()).installPackage(superSu);

        assertFalse(RootDetectorImpl.isRoot(context));
    }
}
