package o;

import dagger.internal.Factory;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * Scoping of the generated components: the returned provider asks the factory once and then
 * hands out that same instance.
 */
public final class OZ {
    private OZ() {
    }

    public static <T> Provider<T> 難經本義(Factory<T> factory) {
        return ScopedProvider.create(factory);
    }
}
