/*
 * Base predicate over fragments: test rejects null and any fragment not assignable to
 * fragmentClass, and only then casts to F for the subclass's matchesFragment check, so that cast
 * cannot fail.
 */
package app.core;

import android.support.v4.app.Fragment;

public abstract class FragmentFilter<F extends Fragment> implements Predicate<Fragment> {
    private final Class<F> fragmentClass;

    protected abstract boolean matchesFragment(F t);

    @Override
    public final boolean test(Fragment fragment) {
        return fragment != null && this.fragmentClass.isAssignableFrom(fragment.getClass()) && matchesFragment((F) fragment);
    }

    public FragmentFilter(Class<F> cls) {
        this.fragmentClass = cls;
    }
}
