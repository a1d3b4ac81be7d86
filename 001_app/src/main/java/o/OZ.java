package o;

import app.core.OX;
import app.core.Pc;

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

    public static <T> Pc<T> 難經本義(final OX<T> factory) {
        return new Pc<T>() {
            private volatile T instance;

            @Override
            public T 僅輸入原文() {
                T result = instance;
                if (result == null) {
                    synchronized (this) {
                        result = instance;
                        if (result == null) {
                            instance = result = factory.僅輸入原文();
                        }
                    }
                }
                return result;
            }
        };
    }
}
