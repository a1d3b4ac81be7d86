/*
 * Predicate that accepts any non-null Fragment of cls or a subclass; matchesFragment accepts
 * everything, so only the type check in FragmentFilter.test decides.
 */
package app.core;

import android.support.v4.app.Fragment;

public final class ClassFragmentFilter<F extends Fragment> extends FragmentFilter<F> {
    private ClassFragmentFilter(Class<F> cls) {
        super(cls);
    }

    public static <F extends Fragment> Predicate<Fragment> of(Class<F> cls) {
        return new ClassFragmentFilter<>(cls);
    }

    @Override
    protected boolean matchesFragment(F f) {
        return true;
    }
}
