package app.core;

/**
 * A provider that lazily obtains the instance of another provider.
 */
public final class LazyProvider<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();
  private final ProviderFactory<T> factory;
  /**
   * volatile lets the unlocked read see a fully published instance.
   */
  private volatile Object instance = UNINITIALIZED;

  private LazyProvider(ProviderFactory<T> factory) {
    // Checked only with assertions enabled; provide() performs the real null check.
    assert factory != null;
    this.factory = factory;
  }

  /**
   * Returns an instance of {@code T}.  Subsequent calls will return the
   * same instance.
   */
  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        // Re-checked under the lock so factory.get runs once even when threads race; if it throws,
        // the next call retries.
        if (result == UNINITIALIZED) {
          // A null from the factory is cached too, since null differs from UNINITIALIZED.
          instance = result = factory.get();
        }
      }
    }
    return (T) result;
  }

  /**
   * Returns a lazy {@code Provider} wrapping a given {@code Factory}.
   */
  public static <T> Provider<T> provide(ProviderFactory<T> factory) {
    if (factory == null) {
      throw new NullPointerException();
    }
    return new LazyProvider<>(factory);
  }
}
