/*
 * Shows dialog fragments at most once per tag on a given fragment manager, covering the gap before
 * a commit takes effect. Every fragment passed in with a free tag is recorded in a weak map along
 * with that tag. isShowPending scans that map for a fragment with the same tag and manager that is
 * neither added nor being removed. A null tag skips both checks, so the fragment is always shown.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Map;
import java.util.WeakHashMap;

public final class DialogFragmentHelper {
    /** The fragments shown, with their tags: a tag finds its fragment only once the manager has run the show. */
    private static final Map<Fragment, String> SHOWN = new WeakHashMap<>();

    public static void showFragment(BaseDialogFragment fragment, String tag, FragmentManager supportFragmentManager) {
        showFragmentInternal(fragment, tag, supportFragmentManager, true);
    }

    public static void addFragment(BaseDialogFragment fragment, String tag, FragmentManager supportFragmentManager) {
        showFragmentInternal(fragment, tag, supportFragmentManager, false);
    }

    private static void showFragmentInternal(BaseDialogFragment fragment, String tag, FragmentManager supportFragmentManager, boolean showImmediately) {
        // Skip if a fragment with the same tag is already present
        if (tag == null || supportFragmentManager.findFragmentByTag(tag) == null && !isShowPending(tag, supportFragmentManager)) {
            // Recorded before the transaction runs, so a second call with this tag before that
            // point finds the first fragment pending and is dropped.
            SHOWN.put(fragment, tag);
            // showFragment passes true and commits an add transaction here; addFragment passes
            // false and uses the fragment's own show method.
            if (!showImmediately) {
                fragment.show(supportFragmentManager, tag);
                return;
            }
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(fragment, tag);
            transaction.commit();
        }
    }

    private static boolean isShowPending(String tag, FragmentManager manager) {
        for (Map.Entry<Fragment, String> last : SHOWN.entrySet()) {
            Fragment fragment = last.getKey();
            // Example: two calls with tag "x" on one manager before the first commit executes; the
            // first fragment is not yet added, so the second call returns here.
            if (tag.equals(last.getValue()) && fragment.getFragmentManager() == manager
                    && !fragment.isAdded() && !fragment.isRemoving()) {
                return true;
            }
        }
        return false;
    }
}
