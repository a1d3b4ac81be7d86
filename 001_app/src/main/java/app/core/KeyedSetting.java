package app.core;

/**
 * Bus event with a key, an event type and a free payload. The type is the held value of
 * {@link ValueHolder}, so requireValue checks it; the payload's class depends on the type and
 * subclasses cast it in their typed getters.
 */
public abstract class KeyedSetting<K, T> extends ValueHolder<T> {
    private final K key;
    private final Object payload;

    public KeyedSetting(K key, T type, Object payload) {
        super(type);
        this.key = key;
        this.payload = payload;
    }

    public K getKey() {
        return key;
    }

    public Object getPayload() {
        return payload;
    }
}
