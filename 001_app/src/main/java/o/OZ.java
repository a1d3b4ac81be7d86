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

    public static <T> app.core.Provider<T> 難經本義(Factory<T> factory) {
        final Provider<T> scoped = ScopedProvider.create(factory);
        return new app.core.Provider<T>() {
            @Override
            public T get() {
                return scoped.get();
            }
        };
    }
}
