/*
 * Builds IntentFilter objects the way a manifest reader would, by setting its private action and
 * category arrays through reflection, and checks match. match returns a positive value when the
 * intent's action is listed and each of its categories is listed, and a negative value otherwise.
 * getMatcher is null before a successful match. After one, it reports the matched intent's
 * categories.
 */
package com.dorrarex.emulator.apk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentFilterTest {

    /** As ApkFile's native code fills in a filter read from a manifest. */
    private static IntentFilter filter(String[] actions, String[] categories) throws Exception {
        IntentFilter filter = new IntentFilter();
        set(filter, "mActions", actions);
        set(filter, "mCategories", categories);
        return filter;
    }

    private static void set(IntentFilter filter, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on IntentFilter itself, not inherited ones.
        Field field = IntentFilter.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(filter, value);
    }

    @Test
    public void launcherIntentMatchesTheMainActivityFilter() throws Exception {
        IntentFilter filter = filter(new String[] {Intent.ACTION_MAIN},
                new String[] {Intent.CATEGORY_LAUNCHER});
        // No match has been attempted yet.
        assertNull(filter.getMatcher());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertTrue(filter.match(launch) > 0);
        assertNotNull(filter.getMatcher());
        assertTrue(filter.getMatcher().hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void otherActionsAndCategoriesDoNotMatch() throws Exception {
        IntentFilter filter = filter(new String[] {"android.provider.Telephony.SMS_RECEIVED"}, null);

        // The action is not listed in the filter.
        assertTrue(filter.match(new Intent("android.intent.action.BOOT_COMPLETED")) < 0);
        // The action matches, but HOME is not among the filter's categories, which are null here,
        // so the match fails.
        assertTrue(filter.match(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .addCategory(Intent.CATEGORY_HOME)) < 0);
        assertTrue(filter.match(new Intent("android.provider.Telephony.SMS_RECEIVED")) > 0);
    }

    @Test
    public void aFilterWithoutActionsMatchesNothing() throws Exception {
        // With a null action array, even MAIN matches nothing.
        assertTrue(filter(null, null).match(new Intent(Intent.ACTION_MAIN)) < 0);
    }
}
