package app.core;

/**
 * The holder the component's providers hand out (see BaseFactory / FeatureFactory): a value that
 * may be absent; hasValue before getValue.
 */
public class Session3<T> extends Holder<T> {
    public Session3(T value) {
        super(value);
    }
}
