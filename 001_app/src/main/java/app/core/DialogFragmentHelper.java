/*
 * Adds a dialog fragment to a FragmentManager unless a fragment with the same tag is already
 * registered. showFragment commits an add transaction itself, while addFragment calls the
 * fragment's own show method. Both go through the same tag check.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class DialogFragmentHelper {
    public static void showFragment(BaseDialogFragment fragment, String tag, FragmentManager supportFragmentManager) {
        showFragmentInternal(fragment, tag, supportFragmentManager, true);
    }

    public static void addFragment(BaseDialogFragment fragment, String tag, FragmentManager supportFragmentManager) {
        showFragmentInternal(fragment, tag, supportFragmentManager, false);
    }

    private static void showFragmentInternal(BaseDialogFragment fragment, String tag, FragmentManager supportFragmentManager, boolean showImmediately) {
        // Skip if a fragment with the same tag is already present
        if (tag == null || supportFragmentManager.findFragmentByTag(tag) == null) {
            if (!showImmediately) {
                fragment.show(supportFragmentManager, tag);
                return;
            }
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(fragment, tag);
            transaction.commit();
        }
    }
}
