/*
 * RootDetectorImpl.isRoot follows Build.TAGS: the tag string "release-keys" gives false, and a tag
 * string containing test-keys, such as "dev,test-keys", gives true.
 */
package com.dorrarex.components.rootdetector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RootDetectorImplTest {

    @Test
    public void cleanDeviceIsNotRootedAndTestKeysAre() {
        ShadowBuild.setTags("release-keys");
        assertFalse(RootDetectorImpl.isRoot());

        ShadowBuild.setTags("dev,test-keys");
        // test-keys is only part of the tag string, so a substring check is what makes this count.
        assertTrue(Build.TAGS.contains("test-keys"));
        assertTrue(RootDetectorImpl.isRoot());
    }
}
